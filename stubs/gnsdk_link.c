/*
 * Stand-in for the native link library behind jni.link.GnsdkLink and for the online content
 * service that it asks; neither can be had here. It implements every native method of GnsdkLink.
 * It accepts no licence. The content service is a folder, named by the environment variable
 * GNSDK_LINK_CONTENT: the content of key K and content type T is the files in K/T/, one item a
 * file, in name order, ordinals from 1.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define SUCCESS              0
#define ERR_INVALID_ARG      1  /* a null or empty argument */
#define ERR_LICENSE_REFUSED  2  /* this stand-in accepts no licence */
#define ERR_UNKNOWN_HANDLE   3  /* no open query has this handle */
#define ERR_NO_KEY           4  /* a lookup with no GDO or list element set */
#define ERR_NO_STORE         5  /* GNSDK_LINK_CONTENT is unset */
#define ERR_OPTION_NOT_SET   6
#define ERR_OUT_OF_RANGE     7  /* no content of that type and ordinal */
#define ERR_READ             8  /* a content file could not be read */
#define ERR_CALLBACK         9  /* the status callback threw */

/* gnsdk_link_query_status_t */
#define STATUS_BEGIN 1
#define STATUS_CONNECTING 2
#define STATUS_SENDING 3
#define STATUS_RECEIVING 4
#define STATUS_QUERY_COMPLETE 5

#define FN(name) JNICALL Java_jni_link_GnsdkLink_gnsdk_1link_1##name

struct option { char *key, *value; struct option *next; };
struct item { jint type, size; char *path, *data; struct item *next; };

struct query {
	jint id;                              /* the handle's bytes */
	jobject callback, context, client_data;  /* global references */
	char *key;
	struct option *options;
	struct item *response;                /* in type folder and name order */
	int looked_up;
	struct query *next;
};

static struct query *queries;
static jint last_id;

static struct query *find(JNIEnv *env, jbyteArray handle)
{
	struct query *q;
	jint id;
	if (!handle || (*env)->GetArrayLength(env, handle) != sizeof id) return NULL;
	(*env)->GetByteArrayRegion(env, handle, 0, sizeof id, (jbyte *)&id);
	for (q = queries; q && q->id != id; q = q->next);
	return q;
}

static jbyteArray new_bytes(JNIEnv *env, const void *data, jint length)
{
	jbyteArray a = (*env)->NewByteArray(env, length);
	(*env)->SetByteArrayRegion(env, a, 0, length, data);
	return a;
}

static void put_handle(JNIEnv *env, jobject holder, const void *data, jint length)
{
	(*env)->SetObjectField(env, holder, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, holder), "handle", "[B"),
		new_bytes(env, data, length));
}

static void put_int(JNIEnv *env, jobject holder, jint value)
{
	(*env)->SetIntField(env, holder, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, holder), "value", "I"), value);
}

static void free_response(struct query *q)
{
	struct item *i;
	while ((i = q->response)) {
		q->response = i->next;
		free(i->path);
		free(i->data);
		free(i);
	}
	q->looked_up = 0;
}

static void free_options(struct query *q)
{
	struct option *o;
	while ((o = q->options)) {
		q->options = o->next;
		free(o->key);
		free(o->value);
		free(o);
	}
}

static void release_callback(JNIEnv *env, struct query *q)
{
	(*env)->DeleteGlobalRef(env, q->callback);
	q->callback = NULL;
}

static void release(JNIEnv *env, struct query *q)
{
	struct query **p;
	for (p = &queries; *p != q; p = &(*p)->next);
	*p = q->next;
	release_callback(env, q);
	(*env)->DeleteGlobalRef(env, q->context);
	(*env)->DeleteGlobalRef(env, q->client_data);
	free_response(q);
	free_options(q);
	free(q->key);
	free(q);
}

static int status(JNIEnv *env, struct query *q, jint step, jint done, jint total)
{
	jclass c;
	jbyteArray handle;
	if (!q->callback) return SUCCESS;
	c = (*env)->GetObjectClass(env, q->callback);
	handle = new_bytes(env, &q->id, sizeof q->id);
	(*env)->CallVoidMethod(env, q->callback,
		(*env)->GetMethodID(env, c, "callback_fn", "(Ljni/manager/GnsdkHandle;[BIII[B)V"),
		q->context, handle, step, done, total, q->client_data);
	(*env)->DeleteLocalRef(env, handle);
	(*env)->DeleteLocalRef(env, c);
	return (*env)->ExceptionCheck(env) ? ERR_CALLBACK : SUCCESS;
}

static int skip_dots(const struct dirent *e)
{
	return e->d_name[0] != '.';
}

/* Reads every item of the query's key into its response, once, telling the status callback. */
static int look_up(JNIEnv *env, struct query *q)
{
	const char *store = getenv("GNSDK_LINK_CONTENT");
	struct dirent **types, **files;
	struct item *i, **tail = &q->response;
	struct stat st;
	char *dir;
	int nt, nf, t, f, rc;
	jint done = 0, total = 0;
	FILE *in;

	if (q->looked_up) return SUCCESS;
	if (!q->key) return ERR_NO_KEY;
	if (!store) return ERR_NO_STORE;
	asprintf(&dir, "%s/%s", store, q->key);
	nt = scandir(dir, &types, skip_dots, alphasort);  /* a key with no folder has no content */
	free(dir);
	for (t = 0; t < nt; free(types[t++])) {
		asprintf(&dir, "%s/%s/%s", store, q->key, types[t]->d_name);
		nf = scandir(dir, &files, skip_dots, alphasort);
		for (f = 0; f < nf; free(files[f++])) {
			*tail = i = calloc(1, sizeof *i);
			tail = &i->next;
			i->type = atoi(types[t]->d_name);
			asprintf(&i->path, "%s/%s", dir, files[f]->d_name);
			i->size = stat(i->path, &st) ? 0 : st.st_size;
			total += i->size;
		}
		if (nf >= 0) free(files);
		free(dir);
	}
	if (nt >= 0) free(types);

	if ((rc = status(env, q, STATUS_BEGIN, 0, total)) || (rc = status(env, q, STATUS_CONNECTING, 0, total))
			|| (rc = status(env, q, STATUS_SENDING, 0, total))) goto out;
	for (i = q->response; i; i = i->next) {
		if (!(in = fopen(i->path, "rb"))) { rc = ERR_READ; goto out; }
		i->data = malloc(i->size + 1);
		f = fread(i->data, 1, i->size, in);
		fclose(in);
		if (f != i->size) { rc = ERR_READ; goto out; }
		done += i->size;
		if ((rc = status(env, q, STATUS_RECEIVING, done, total))) goto out;
	}
	rc = status(env, q, STATUS_QUERY_COMPLETE, total, total);
out:
	if (rc) free_response(q);
	else q->looked_up = 1;
	return rc;
}

JNIEXPORT jint FN(initialize)(JNIEnv *env, jclass c, jbyteArray licence)
{
	return licence && (*env)->GetArrayLength(env, licence) ? ERR_LICENSE_REFUSED : ERR_INVALID_ARG;
}

JNIEXPORT jint FN(shutdown)(JNIEnv *env, jclass c)
{
	while (queries) release(env, queries);
	return SUCCESS;
}

JNIEXPORT jstring FN(get_1version)(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, "1.0.0 (stand-in)");
}

JNIEXPORT jstring FN(get_1build_1date)(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, __DATE__);
}

JNIEXPORT jint FN(query_1create)(JNIEnv *env, jclass c, jbyteArray user_handle, jobject status_callback,
		jbyteArray client_data, jobject out_query_handle)
{
	struct query *q;
	if (!user_handle || !(*env)->GetArrayLength(env, user_handle) || !out_query_handle) return ERR_INVALID_ARG;
	q = calloc(1, sizeof *q);
	q->id = ++last_id;
	q->callback = (*env)->NewGlobalRef(env, status_callback);
	q->context = (*env)->NewGlobalRef(env, out_query_handle);
	q->client_data = (*env)->NewGlobalRef(env, client_data);
	q->next = queries;
	queries = q;
	put_handle(env, out_query_handle, &q->id, sizeof q->id);
	return SUCCESS;
}

JNIEXPORT jint FN(query_1release)(JNIEnv *env, jclass c, jbyteArray handle)
{
	struct query *q = find(env, handle);
	if (!q) return ERR_UNKNOWN_HANDLE;
	release(env, q);
	return SUCCESS;
}

JNIEXPORT jint FN(status_1release_1callback)(JNIEnv *env, jclass c)
{
	struct query *q;
	for (q = queries; q; q = q->next) release_callback(env, q);
	return SUCCESS;
}

/* The key's bytes, read as text, become what the lookup looks up. */
static jint set_key(JNIEnv *env, jbyteArray handle, jbyteArray key)
{
	struct query *q = find(env, handle);
	jsize n;
	if (!q) return ERR_UNKNOWN_HANDLE;
	if (!key || !(n = (*env)->GetArrayLength(env, key))) return ERR_INVALID_ARG;
	free(q->key);
	q->key = calloc(1, n + 1);
	(*env)->GetByteArrayRegion(env, key, 0, n, (jbyte *)q->key);
	free_response(q);
	return SUCCESS;
}

JNIEXPORT jint FN(query_1set_1gdo)(JNIEnv *env, jclass c, jbyteArray handle, jbyteArray gdo)
{
	return set_key(env, handle, gdo);
}

JNIEXPORT jint FN(query_1set_1list_1element)(JNIEnv *env, jclass c, jbyteArray handle, jbyteArray element)
{
	return set_key(env, handle, element);
}

static struct option **option(struct query *q, const char *key)
{
	struct option **o;
	for (o = &q->options; *o && strcmp((*o)->key, key); o = &(*o)->next);
	return o;
}

JNIEXPORT jint FN(query_1option_1set)(JNIEnv *env, jclass c, jbyteArray handle, jstring key, jstring value)
{
	struct query *q = find(env, handle);
	struct option **o;
	const char *k, *v;
	if (!q) return ERR_UNKNOWN_HANDLE;
	if (!key || !value) return ERR_INVALID_ARG;
	k = (*env)->GetStringUTFChars(env, key, NULL);
	v = (*env)->GetStringUTFChars(env, value, NULL);
	if (!*(o = option(q, k))) {
		*o = calloc(1, sizeof **o);
		(*o)->key = strdup(k);
	}
	free((*o)->value);
	(*o)->value = strdup(v);
	(*env)->ReleaseStringUTFChars(env, key, k);
	(*env)->ReleaseStringUTFChars(env, value, v);
	return SUCCESS;
}

JNIEXPORT jint FN(query_1option_1get)(JNIEnv *env, jclass c, jbyteArray handle, jstring key, jobjectArray value)
{
	struct query *q = find(env, handle);
	struct option *o;
	const char *k;
	if (!q) return ERR_UNKNOWN_HANDLE;
	if (!key || !value) return ERR_INVALID_ARG;
	k = (*env)->GetStringUTFChars(env, key, NULL);
	o = *option(q, k);
	(*env)->ReleaseStringUTFChars(env, key, k);
	if (!o) return ERR_OPTION_NOT_SET;
	(*env)->SetObjectArrayElement(env, value, 0, (*env)->NewStringUTF(env, o->value));
	return SUCCESS;
}

JNIEXPORT jint FN(query_1options_1clear)(JNIEnv *env, jclass c, jbyteArray handle)
{
	struct query *q = find(env, handle);
	if (!q) return ERR_UNKNOWN_HANDLE;
	free_options(q);
	return SUCCESS;
}

JNIEXPORT jint FN(query_1content_1count)(JNIEnv *env, jclass c, jbyteArray handle, jint content_type, jobject count)
{
	struct query *q = find(env, handle);
	struct item *i;
	jint n = 0;
	int rc;
	if (!q) return ERR_UNKNOWN_HANDLE;
	if (!count) return ERR_INVALID_ARG;
	if ((rc = look_up(env, q))) return rc;
	for (i = q->response; i; i = i->next) n += i->type == content_type;
	put_int(env, count, n);
	return SUCCESS;
}

JNIEXPORT jint FN(query_1content_1retrieve)(JNIEnv *env, jclass c, jbyteArray handle, jint content_type,
		jint ordinal, jobject length, jobject link_element_list_handle)
{
	struct query *q = find(env, handle);
	struct item *i;
	int rc;
	if (!q) return ERR_UNKNOWN_HANDLE;
	if (!length || !link_element_list_handle) return ERR_INVALID_ARG;
	if ((rc = look_up(env, q))) return rc;
	for (i = q->response; i && (i->type != content_type || --ordinal); i = i->next);
	if (!i) return ERR_OUT_OF_RANGE;
	put_int(env, length, i->size);
	put_handle(env, link_element_list_handle, i->data, i->size);
	return SUCCESS;
}

JNIEXPORT jint FN(query_1content_1free)(JNIEnv *env, jclass c, jbyteArray handle)
{
	struct query *q = find(env, handle);
	if (!q) return ERR_UNKNOWN_HANDLE;
	free_response(q);
	return SUCCESS;
}
