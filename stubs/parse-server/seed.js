// Stand-in seed data for the local server: loads, with the master key over plain REST, the classes
// and columns the app reads, their class-level permissions and the Parse Config keys it reads.
// Idempotent: skips when the config marker matches this seed version and base URL; otherwise it
// wipes the app's classes (users stay) and loads them again. Writes the object ids to
// <state dir>/seed.json.
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const settings = require('./settings');

const SEED_VERSION = 1;
const base = settings.baseUrl;

async function api(method, urlPath, body) {
  const res = await fetch(settings.serverURL + urlPath, {
    method,
    headers: {
      'X-Parse-Application-Id': settings.appId,
      'X-Parse-Master-Key': settings.masterKey,
      'Content-Type': 'application/json',
    },
    body: body === undefined ? undefined : JSON.stringify(body),
  });
  const text = await res.text();
  if (!res.ok) {
    throw new Error(`${method} ${urlPath}: HTTP ${res.status} ${text}`);
  }
  return text ? JSON.parse(text) : {};
}

function fileInfo(name) {
  const data = fs.readFileSync(path.join(settings.filesDir, name));
  return { name, size: data.length, md5: crypto.createHash('md5').update(data).digest('hex') };
}

// ---- class-level permissions ----
const NONE = {};
const ALL = { '*': true };
const SIGNED_IN = { requiresAuthentication: true };
function clp({ read = NONE, create = NONE, update = NONE, addField = NONE }) {
  return {
    find: read, count: read, get: read,
    create, update, delete: NONE, addField,
    protectedFields: { '*': [] },
  };
}

const S = { type: 'String' };
const N = { type: 'Number' };
const B = { type: 'Boolean' };
const CLASSES = {
  Category: {
    fields: {
      categoryName: S, parentObjectId: S, categoryType: N, type: S, version: N, resourceCount: N,
      status: N, order: N,
    },
    classLevelPermissions: clp({ read: ALL }),
  },
  Resource: {
    fields: {
      title: S, shortDesc: S, type: S, categoryId: S, categoryName: S, file: { type: 'File' },
      fileSize: N, md5: S, encode: S, tags: { type: 'Array' }, likes: N, cost: N, duration: N,
      visitedCount: N, order: N,
    },
    // no `status` column: the app's ParseResourceBean.status is its local download state
    // update: the app reports a missing mp3 duration with PUT classes/Resource/<id>
    classLevelPermissions: clp({ read: ALL, update: SIGNED_IN }),
  },
  Frequency: {
    fields: { searchKey: S, frequency: N },
    classLevelPermissions: clp({ read: ALL }),
  },
  Letter: {
    fields: { title: S, shortDesc: S, content: S, isNew: B, order: N, status: N },
    classLevelPermissions: clp({ read: ALL }),
  },
  Faq: {
    fields: { question: S, answer: S, order: N, status: N },
    classLevelPermissions: clp({ read: ALL }),
  },
  // Written by cloud code (master key); each row's ACL lets only its user read it.
  ResourceFavorite: {
    fields: {
      userObjectId: S, resourceId: S, resource: { type: 'Pointer', targetClass: 'Resource' },
      status: N, visitedCount: N,
    },
    classLevelPermissions: clp({ read: SIGNED_IN }),
  },
  ResourceReport: {
    fields: {
      userObjectId: S, resourceId: S, resource: { type: 'Pointer', targetClass: 'Resource' },
      reportType: N,
    },
    classLevelPermissions: clp({}),
  },
  // The app posts each search (ParseKeyWord) to classes/KeyWord.
  KeyWord: {
    fields: { key: S, userObjectId: S },
    classLevelPermissions: clp({ create: SIGNED_IN, addField: SIGNED_IN }),
  },
};

// ---- data ----
const SUB_CATEGORIES = [
  { name: '小说', type: 'txt', suffix: '小说', categoryType: 1, bottoms: [['都市', 10], ['武侠', 8], ['科幻', 6]] },
  { name: '散文', type: 'txt', suffix: '散文', categoryType: 1, bottoms: [['随笔', 3]] },
  { name: '有声读物', type: 'mp3', suffix: '选段', categoryType: 2, bottoms: [['评书', 4], ['相声', 3]] },
  { name: '图片', type: 'img', suffix: '图集', categoryType: 3, bottoms: [['风景', 4], ['动物', 3]] },
];
const RESOURCE_TYPE = { txt: 'txt', mp3: 'mp3', img: 'image' };
const BOOKS = ['book-1.txt', 'book-2.txt', 'book-3.txt'];
const AUDIO = [['audio-1.mp3', 2000], ['audio-2.mp3', 3000]];
const IMAGES = ['image-1.png', 'image-2.png', 'image-3.png', 'image-4.png'];
const PLUGIN_APK = 'reader-plugin-placeholder.apk';

const FREQUENCIES = [
  ['都市', 120], ['武侠', 95], ['科幻', 80], ['评书', 66], ['相声', 52], ['风景', 40],
  ['随笔', 33], ['小说', 28], ['动物', 21], ['选段', 15], ['图集', 12], ['散文', 10],
  ['冷门词', 5], ['测试低频', 2],
];
const LETTERS = [
  { title: '欢迎使用', shortDesc: '感谢您的使用，这是一封欢迎信。', content: '欢迎！这里有小说、有声读物和图片，祝您阅读愉快。（本地测试数据）', isNew: true, order: 3 },
  { title: '新功能上线', shortDesc: '收藏与最近阅读功能已上线。', content: '在资源详情页点击“收藏”即可收藏；读过的资源会出现在“最近阅读”里。（本地测试数据）', isNew: true, order: 2 },
  { title: '维护通知', shortDesc: '服务器将于周日凌晨维护。', content: '维护期间可能无法访问，请您谅解。（本地测试数据）', isNew: false, order: 1 },
];
const FAQS = [
  { question: '如何阅读下载的书籍？', answer: '下载完成后，安装阅读插件即可打开文本文件。（本地测试数据）', order: 4 },
  { question: '如何收藏资源？', answer: '在资源详情页点击“收藏”按钮。（本地测试数据）', order: 3 },
  { question: '忘记密码怎么办？', answer: '在登录页点击“忘记密码”，我们会给您的邮箱发送重置邮件。（本地测试数据）', order: 2 },
  { question: '如何设置密码锁？', answer: '在设置中打开 PIN 开关并设置密码。（本地测试数据）', order: 1 },
];

async function alreadySeeded() {
  const config = await api('GET', '/config');
  const params = config.params || {};
  if (params.seedVersion !== SEED_VERSION || params.seedBaseUrl !== base) {
    return false;
  }
  // (count=1 is only an estimate on PostgreSQL, so look for one row instead)
  const found = await api('GET', '/classes/Resource?limit=1');
  return found.results.length > 0;
}

async function resetClasses() {
  const existing = (await api('GET', '/schemas')).results.map(schema => schema.className);
  for (const [className, schema] of Object.entries(CLASSES)) {
    if (existing.includes(className)) {
      await api('DELETE', `/purge/${className}`);
      await api('DELETE', `/schemas/${className}`);
    }
    await api('POST', `/schemas/${className}`, { className, ...schema });
  }
}

async function create(className, body) {
  const created = await api('POST', `/classes/${className}`, body);
  return created.objectId;
}

async function seed() {
  const ids = { baseUrl: base, serverURL: settings.serverURL, categories: {}, resources: [] };
  await resetClasses();

  const rootId = await create('Category', {
    categoryName: 'root', categoryType: -1, type: 'root', status: 1, version: 1, resourceCount: 0,
    order: 0,
  });
  ids.categories.root = rootId;

  let order = 0;
  let subOrder = 0;
  for (const sub of SUB_CATEGORIES) {
    const subCount = sub.bottoms.reduce((sum, [, count]) => sum + count, 0);
    const subId = await create('Category', {
      categoryName: sub.name, parentObjectId: rootId, categoryType: sub.categoryType, type: sub.type,
      status: 1, version: 1, resourceCount: subCount, order: ++subOrder,
    });
    ids.categories[sub.name] = subId;

    for (const [bottomName, count] of sub.bottoms) {
      const bottomId = await create('Category', {
        categoryName: bottomName, parentObjectId: subId, categoryType: sub.categoryType, type: sub.type,
        status: 1, version: 1, resourceCount: count, order: ++subOrder,
      });
      ids.categories[bottomName] = bottomId;

      for (let i = 1; i <= count; i++) {
        order++;
        const type = RESOURCE_TYPE[sub.type];
        const title = `${bottomName}${sub.suffix} ${i}`;
        const resource = {
          title, type, categoryId: bottomId, categoryName: bottomName,
          likes: (order * 7) % 23, cost: 0, visitedCount: 0, order,
        };
        let file;
        if (sub.type === 'txt') {
          file = fileInfo(BOOKS[(order - 1) % BOOKS.length]);
          resource.shortDesc = `${bottomName}类示例书籍第${i}本（本地测试数据）`;
          resource.encode = 'UTF-8';
          resource.tags = [bottomName, sub.name];
        } else if (sub.type === 'mp3') {
          const [audio, duration] = AUDIO[(order - 1) % AUDIO.length];
          file = fileInfo(audio);
          resource.shortDesc = `${bottomName}示例音频第${i}段（本地测试数据）`;
          resource.duration = duration;
          resource.tags = [bottomName, sub.name];
        } else {
          // image resources: tags hold the image URLs the app shows as pages and samples
          file = fileInfo(IMAGES[(order - 1) % IMAGES.length]);
          resource.shortDesc = `${bottomName}示例图片第${i}组（本地测试数据）`;
          resource.tags = [0, 1, 2].map(k => `${base}/files/${IMAGES[(order - 1 + k) % IMAGES.length]}`);
        }
        resource.file = { __type: 'File', name: file.name, url: `${base}/files/${file.name}` };
        resource.fileSize = file.size;
        resource.md5 = file.md5;
        const objectId = await create('Resource', resource);
        ids.resources.push({ objectId, title, type, categoryName: bottomName, file: resource.file.url });
      }
    }
  }

  // the app lists hot words newest first (order=-updatedAt): create the most frequent last
  for (const [searchKey, frequency] of [...FREQUENCIES].reverse()) {
    await create('Frequency', { searchKey, frequency });
  }
  for (const letter of LETTERS) {
    await create('Letter', { ...letter, status: 1 });
  }
  for (const faq of FAQS) {
    await create('Faq', { ...faq, status: 1 });
  }

  const plugin = fileInfo(PLUGIN_APK);
  await api('PUT', '/config', {
    params: {
      fBReaderPluginBaseUrl: `${base}/files/`,
      fBReaderPluginName: PLUGIN_APK,
      fBReaderPluginApkMd5: plugin.md5,
      fBReaderPluginApkSize: plugin.size,
      appIconUrl: `${base}/files/${IMAGES[0]}`,
      imgReady: true,
      category_limit: 100,
      key_word_limit: 12,
      key_word_max_off_set: 0,
      invite_code_divider: 100000000,
      miniKeyWordFrequency: 10,
      letterCount: 100,
      faqCount: 100,
      seedVersion: SEED_VERSION,
      seedBaseUrl: base,
    },
    masterKeyOnly: { seedVersion: true, seedBaseUrl: true },
  });
  ids.config = (await api('GET', '/config')).params;
  return ids;
}

async function main() {
  fs.mkdirSync(settings.stateDir, { recursive: true });
  const idsFile = path.join(settings.stateDir, 'seed.json');
  if (await alreadySeeded() && fs.existsSync(idsFile)) {
    console.log(`seed: already loaded for ${base} (ids in ${idsFile})`);
    return;
  }
  const ids = await seed();
  fs.writeFileSync(idsFile, JSON.stringify(ids, null, 2) + '\n');
  console.log(`seed: loaded ${ids.resources.length} resources for ${base} (ids in ${idsFile})`);
}

main().catch(err => {
  console.error(err);
  process.exit(1);
});
