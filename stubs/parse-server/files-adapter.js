// Stand-in files adapter: parse-server on PostgreSQL keeps only a file's name, so this adapter turns
// a name back into a URL under the express static route http://127.0.0.1:<port>/files/<name>.
// Seed files live in ./files (committed); files uploaded through the API go to <state dir>/uploads.
const fs = require('fs');
const path = require('path');

class LocalFilesAdapter {
  constructor({ baseUrl, uploadsDir }) {
    this.baseUrl = baseUrl;
    this.uploadsDir = uploadsDir;
  }

  async createFile(filename, data) {
    fs.mkdirSync(this.uploadsDir, { recursive: true });
    fs.writeFileSync(path.join(this.uploadsDir, path.basename(filename)), data);
  }

  async deleteFile(filename) {
    fs.rmSync(path.join(this.uploadsDir, path.basename(filename)), { force: true });
  }

  async getFileData(filename) {
    return fs.readFileSync(path.join(this.uploadsDir, path.basename(filename)));
  }

  getFileLocation(config, filename) {
    return `${this.baseUrl}/files/${encodeURIComponent(filename)}`;
  }
}

module.exports = LocalFilesAdapter;
