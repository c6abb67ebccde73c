// Stand-in local server: reads settings.env (one place for URL, app id and keys) and applies the
// environment overrides start.sh passes (PARSE_PORT, DATABASE_URI, PARSE_STATE_DIR, PARSE_MAIL_FILE).
const fs = require('fs');
const path = require('path');

const values = {};
for (const line of fs.readFileSync(path.join(__dirname, 'settings.env'), 'utf8').split('\n')) {
  const m = line.match(/^\s*([A-Z_][A-Z0-9_]*)=(.*)$/);
  if (m) values[m[1]] = m[2].trim();
}

const defaultUrl = new URL(values.PARSE_URL);
const port = parseInt(process.env.PARSE_PORT || defaultUrl.port || '1337', 10);
const baseUrl = `http://127.0.0.1:${port}`;
const stateDir = process.env.PARSE_STATE_DIR || path.join(__dirname, '.run');

module.exports = {
  port,
  baseUrl, // http://127.0.0.1:<port>, where /files/... and /mails are served
  serverURL: `${baseUrl}${defaultUrl.pathname}`, // http://127.0.0.1:<port>/parse
  mountPath: defaultUrl.pathname,
  appId: values.PARSE_APP_ID,
  clientKey: values.PARSE_CLIENT_KEY,
  masterKey: values.PARSE_MASTER_KEY,
  databaseURI: process.env.DATABASE_URI,
  stateDir,
  mailFile: process.env.PARSE_MAIL_FILE || path.join(stateDir, 'mails.jsonl'),
  filesDir: path.join(__dirname, 'files'),
};
