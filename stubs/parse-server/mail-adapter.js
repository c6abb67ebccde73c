// Stand-in mail adapter: sends nothing; records each mail parse-server would send (password reset,
// verification) as one JSON line in a file, which index.js serves at GET /mails for tests.
const fs = require('fs');
const path = require('path');

function createMailAdapter({ file }) {
  return {
    file,
    sendMail({ to, subject, text }) {
      fs.mkdirSync(path.dirname(file), { recursive: true });
      const record = { to, subject, text, sentAt: new Date().toISOString() };
      fs.appendFileSync(file, JSON.stringify(record) + '\n');
      return Promise.resolve();
    },
    readMails() {
      if (!fs.existsSync(file)) return [];
      return fs.readFileSync(file, 'utf8').split('\n').filter(Boolean).map(line => JSON.parse(line));
    },
  };
}

module.exports = createMailAdapter;
