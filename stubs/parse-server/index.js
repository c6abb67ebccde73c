// Stand-in local server for the app's tests and start: the real parse-server (on PostgreSQL) mounted
// at /parse, the seed files served at /files/..., and the mails recorded by the stand-in mail
// adapter at GET /mails. Started by start.sh, which sets DATABASE_URI and PARSE_PORT.
// parse-server's own log files are off (set before loading it); start.sh keeps stdout in .run/server.log
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const settings = require('./settings');
const createMailAdapter = require('./mail-adapter');
const LocalFilesAdapter = require('./files-adapter');

async function main() {
  if (!settings.databaseURI) {
    throw new Error('DATABASE_URI is not set; run start.sh');
  }
  const mailAdapter = createMailAdapter({ file: settings.mailFile });
  const uploadsDir = path.join(settings.stateDir, 'uploads');

  const server = new ParseServer({
    databaseURI: settings.databaseURI,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    appId: settings.appId,
    clientKey: settings.clientKey,
    masterKey: settings.masterKey,
    serverURL: settings.serverURL,
    publicServerURL: settings.serverURL,
    appName: 'RJSQ local',
    emailAdapter: mailAdapter,
    filesAdapter: new LocalFilesAdapter({ baseUrl: settings.baseUrl, uploadsDir }),
    allowClientClassCreation: true,
    enableAnonymousUsers: true,
    verifyUserEmails: false,
  });
  await server.start();

  const app = express();
  app.use('/files', express.static(settings.filesDir), express.static(uploadsDir));
  app.get('/mails', (req, res) => res.json(mailAdapter.readMails()));
  app.use(settings.mountPath, server.app);

  app.listen(settings.port, '127.0.0.1', () => {
    console.log(`parse-server running at ${settings.serverURL} (files at ${settings.baseUrl}/files/)`);
  }).on('error', err => {
    console.error(err);
    process.exit(1);
  });
}

main().catch(err => {
  console.error(err);
  process.exit(1);
});
