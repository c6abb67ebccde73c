// Stand-in cloud code for the local server: the three functions the app posts to
// (form-encoded, so every param arrives as a string). Each needs a signed-in user
// (X-Parse-Session-Token) and answers {"result": <object>} as the app's Gson DTOs read it.
//
// One ResourceFavorite row per (user, resource) holds both the favourite state (status 1/0, read by
// the favourites list: where status=1) and the visit count (visitedCount, read by the
// recently-read list: where visitedCount>0); both lists query with include=resource.

const MASTER = { useMasterKey: true };

async function getResource(resourceId) {
  if (!resourceId) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'resourceId is required');
  }
  try {
    return await new Parse.Query('Resource').get(String(resourceId), MASTER);
  } catch (e) {
    if (e.code === Parse.Error.OBJECT_NOT_FOUND) {
      throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `Resource ${resourceId} not found`);
    }
    throw e;
  }
}

function pointerTo(object) {
  return Parse.Object.extend(object.className).createWithoutData(object.id);
}

async function findOrNewRecord(user, resource) {
  const record = await new Parse.Query('ResourceFavorite')
    .equalTo('userObjectId', user.id)
    .equalTo('resourceId', resource.id)
    .first(MASTER);
  if (record) {
    return record;
  }
  const created = new Parse.Object('ResourceFavorite');
  created.set({
    userObjectId: user.id,
    resourceId: resource.id,
    resource: pointerTo(resource),
    status: 0,
    visitedCount: 0,
  });
  created.setACL(new Parse.ACL(user));
  return created;
}

// The record as JSON with the resource embedded, the shape `include=resource` gives.
function recordJson(record, resource) {
  const json = record.toJSON();
  json.resource = Object.assign({ __type: 'Object', className: 'Resource' }, resource.toJSON());
  return json;
}

function intParam(value, name) {
  const number = parseInt(value, 10);
  if (Number.isNaN(number)) {
    throw new Parse.Error(Parse.Error.INVALID_JSON, `${name} must be a number`);
  }
  return number;
}

// params: resourceId, status ("1" favourite, "0" remove). Returns the ResourceFavorite record;
// with status 0 a record the user never read is deleted (the returned copy keeps its objectId).
Parse.Cloud.define('onResourceStatusChanged', async request => {
  const status = intParam(request.params.status, 'status');
  if (status !== 0 && status !== 1) {
    throw new Parse.Error(Parse.Error.INVALID_JSON, 'status must be 1 or 0');
  }
  const resource = await getResource(request.params.resourceId);
  const record = await findOrNewRecord(request.user, resource);
  record.set('status', status);
  if (status === 0 && !record.get('visitedCount')) {
    if (record.id) {
      await record.destroy(MASTER);
    }
  } else {
    await record.save(null, MASTER);
  }
  return recordJson(record, resource);
}, { requireUser: true });

// params: resourceId. Raises Resource.visitedCount and the user's record visitedCount; returns the
// record (its visitedCount is the user's count, resource.visitedCount the total).
Parse.Cloud.define('onResourceAccessed', async request => {
  const resource = await getResource(request.params.resourceId);
  resource.increment('visitedCount');
  await resource.save(null, MASTER);
  const record = await findOrNewRecord(request.user, resource);
  record.increment('visitedCount');
  await record.save(null, MASTER);
  return recordJson(record, resource);
}, { requireUser: true });

// params: resourceId, reportType ("11" copyright, "12" not for adults). Stores and returns a
// ResourceReport.
Parse.Cloud.define('onResourceReported', async request => {
  const reportType = intParam(request.params.reportType, 'reportType');
  const resource = await getResource(request.params.resourceId);
  const report = new Parse.Object('ResourceReport');
  report.set({
    resourceId: resource.id,
    resource: pointerTo(resource),
    reportType,
    userObjectId: request.user.id,
  });
  report.setACL(new Parse.ACL(request.user));
  await report.save(null, MASTER);
  return report.toJSON();
}, { requireUser: true });

// The app's keyword search sends {"tags": "<word>"} (MongoDB's "array holds the value"), which
// parse-server's PostgreSQL adapter cannot run on an Array column; rewrite it to {"$all": [word]}.
// Returns true when something was rewritten.
function rewriteTagsEquality(where) {
  let changed = false;
  for (const [key, value] of Object.entries(where || {})) {
    if (['$or', '$and', '$nor'].includes(key) && Array.isArray(value)) {
      value.forEach(sub => { changed = rewriteTagsEquality(sub) || changed; });
    } else if (key === 'tags' && (typeof value === 'string' || typeof value === 'number')) {
      where[key] = { $all: [value] };
      changed = true;
    }
  }
  return changed;
}

Parse.Cloud.beforeFind('Resource', request => {
  const json = request.query.toJSON();
  if (rewriteTagsEquality(json.where)) {
    return Parse.Query.fromJSON('Resource', json);
  }
  return undefined;
});
