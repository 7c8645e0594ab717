/*
 * LemonTeaGlue: the native queries behind MainWindow2.
 *
 * The inventory is kept in an SQLite database. LoadEventList opens (creates)
 * it and, when a manifest is given, fills its tables from the manifest XML,
 * whose elements are named like the tables and whose attributes are named
 * like the columns. The other functions query the opened database and hand
 * the rows back in the program's own list classes.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sqlite3.h>
#include <expat.h>

#define PKG "com/torvevia/install/"

static sqlite3 *db = NULL;

static const char *SCHEMA =
	"CREATE TABLE IF NOT EXISTS product (productid TEXT, parentproductid TEXT, name TEXT,"
	" description TEXT, version TEXT, eventid INTEGER, eventtypeid INTEGER);"
	"CREATE TABLE IF NOT EXISTS feature (productid TEXT, name TEXT);"
	"CREATE TABLE IF NOT EXISTS adapt (adaptnum TEXT, problem TEXT, fix TEXT);"
	"CREATE TABLE IF NOT EXISTS file (fileidx INTEGER, name TEXT, dest TEXT, product TEXT, feature TEXT);"
	"CREATE TABLE IF NOT EXISTS filehistory (fileidx INTEGER, eventid INTEGER, version TEXT, adaptnum TEXT);";

/* the manifest's elements and attributes, named like the tables and columns */
static const struct table
{
	const char *name;
	const char *cols[8];
} tables[] =
{
	{ "product", { "productid", "parentproductid", "name", "description", "version", "eventid", "eventtypeid", NULL } },
	{ "feature", { "productid", "name", NULL } },
	{ "adapt", { "adaptnum", "problem", "fix", NULL } },
	{ "file", { "fileidx", "name", "dest", "product", "feature", NULL } },
	{ "filehistory", { "fileidx", "eventid", "version", "adaptnum", NULL } },
};
#define NTABLES (sizeof(tables) / sizeof(tables[0]))

/*************************** Manifest loading ****************************/

/* inserts one manifest element as a row of the table it is named after */
static void XMLCALL StartElement(void *data, const XML_Char *elem, const XML_Char **attrs)
{
	sqlite3_stmt **inserts = (sqlite3_stmt **)data;
	for (size_t t = 0; t < NTABLES; t++)
	{
		if (strcmp(elem, tables[t].name) != 0)
			continue;
		sqlite3_stmt *st = inserts[t];
		sqlite3_reset(st);
		for (int c = 0; tables[t].cols[c]; c++)
		{
			const char *value = "";
			for (int a = 0; attrs[a]; a += 2)
				if (strcmp(attrs[a], tables[t].cols[c]) == 0)
					value = attrs[a + 1];
			sqlite3_bind_text(st, c + 1, value, -1, SQLITE_TRANSIENT);
		}
		sqlite3_step(st);
	}
}

/* replaces the rows of every table with the manifest's */
static void LoadManifest(const char *manifest)
{
	FILE *in = fopen(manifest, "rb");
	if (!in)
	{
		fprintf(stderr, "LemonTeaGlue: cannot open %s\n", manifest);
		return;
	}

	sqlite3_stmt *inserts[NTABLES];
	char sql[512];
	sqlite3_exec(db, "BEGIN", NULL, NULL, NULL);
	for (size_t t = 0; t < NTABLES; t++)
	{
		snprintf(sql, sizeof(sql), "DELETE FROM %s", tables[t].name);
		sqlite3_exec(db, sql, NULL, NULL, NULL);
		int n = snprintf(sql, sizeof(sql), "INSERT INTO %s VALUES (?", tables[t].name);
		for (int c = 1; tables[t].cols[c]; c++)
			n += snprintf(sql + n, sizeof(sql) - n, ",?");
		snprintf(sql + n, sizeof(sql) - n, ")");
		sqlite3_prepare_v2(db, sql, -1, &inserts[t], NULL);
	}

	XML_Parser parser = XML_ParserCreate(NULL);
	XML_SetUserData(parser, inserts);
	XML_SetStartElementHandler(parser, StartElement);
	char buf[8192];
	int ok = 1;
	size_t len;
	do
	{
		len = fread(buf, 1, sizeof(buf), in);
		if (XML_Parse(parser, buf, (int)len, len == 0) == XML_STATUS_ERROR)
		{
			fprintf(stderr, "LemonTeaGlue: %s:%lu: %s\n", manifest,
				(unsigned long)XML_GetCurrentLineNumber(parser),
				XML_ErrorString(XML_GetErrorCode(parser)));
			ok = 0;
		}
	} while (ok && len > 0);
	XML_ParserFree(parser);
	fclose(in);

	for (size_t t = 0; t < NTABLES; t++)
		sqlite3_finalize(inserts[t]);
	sqlite3_exec(db, ok ? "COMMIT" : "ROLLBACK", NULL, NULL, NULL);
}

/*************************** Java helpers ****************************/

/* a text column as a Java string; NULL reaches Java as "" */
static jstring Column(JNIEnv *env, sqlite3_stmt *st, int col)
{
	const unsigned char *text = sqlite3_column_text(st, col);
	return (*env)->NewStringUTF(env, text ? (const char *)text : "");
}

/* calls obj.method(String) with a text column */
static void AddString(JNIEnv *env, jobject obj, const char *method, sqlite3_stmt *st, int col)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jstring s = Column(env, st, col);
	(*env)->CallVoidMethod(env, obj, (*env)->GetMethodID(env, cls, method, "(Ljava/lang/String;)V"), s);
	(*env)->DeleteLocalRef(env, s);
	(*env)->DeleteLocalRef(env, cls);
}

/* calls obj.method(sig) with one integer column */
static void AddNumber(JNIEnv *env, jobject obj, const char *method, const char *sig, sqlite3_stmt *st, int col)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID m = (*env)->GetMethodID(env, cls, method, sig);
	if (strcmp(sig, "(I)V") == 0)
		(*env)->CallVoidMethod(env, obj, m, (jint)sqlite3_column_int(st, col));
	else
		(*env)->CallVoidMethod(env, obj, m, (jlong)sqlite3_column_int64(st, col));
	(*env)->DeleteLocalRef(env, cls);
}

static jobject New(JNIEnv *env, const char *name)
{
	jclass cls = (*env)->FindClass(env, name);
	jobject obj = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
	(*env)->DeleteLocalRef(env, cls);
	return obj;
}

/* prepares sql and binds a Java string to its first parameter */
static sqlite3_stmt *Query(JNIEnv *env, const char *sql, jstring arg)
{
	sqlite3_stmt *st = NULL;
	if (sqlite3_prepare_v2(db, sql, -1, &st, NULL) != SQLITE_OK)
	{
		fprintf(stderr, "LemonTeaGlue: %s\n", sqlite3_errmsg(db));
		return NULL;
	}
	if (arg)
	{
		const char *s = (*env)->GetStringUTFChars(env, arg, NULL);
		sqlite3_bind_text(st, 1, s, -1, SQLITE_TRANSIENT);
		(*env)->ReleaseStringUTFChars(env, arg, s);
	}
	return st;
}

/* new File(name, dest, product, feature, fileidx) from columns 0..4 */
static jobject NewFile(JNIEnv *env, sqlite3_stmt *st)
{
	jclass cls = (*env)->FindClass(env, PKG "File");
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>",
		"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;J)V");
	jstring s[4];
	for (int i = 0; i < 4; i++)
		s[i] = Column(env, st, i);
	jobject file = (*env)->NewObject(env, cls, init, s[0], s[1], s[2], s[3], (jlong)sqlite3_column_int64(st, 4));
	for (int i = 0; i < 4; i++)
		(*env)->DeleteLocalRef(env, s[i]);
	(*env)->DeleteLocalRef(env, cls);
	return file;
}

/*************************** Native Functions ****************************/

JNIEXPORT void JNICALL Java_com_torvevia_install_MainWindow2_LoadEventList
	(JNIEnv *env, jclass cls, jstring manifestName, jstring dbName)
{
	const char *manifest = (*env)->GetStringUTFChars(env, manifestName, NULL);
	const char *dbname = (*env)->GetStringUTFChars(env, dbName, NULL);

	if (db)
		sqlite3_close(db);
	if (sqlite3_open(dbname, &db) != SQLITE_OK)
		fprintf(stderr, "LemonTeaGlue: cannot open %s: %s\n", dbname, sqlite3_errmsg(db));
	else if (sqlite3_exec(db, SCHEMA, NULL, NULL, NULL) != SQLITE_OK)
		fprintf(stderr, "LemonTeaGlue: %s: %s\n", dbname, sqlite3_errmsg(db));
	else if (manifest[0] != '\0')
		LoadManifest(manifest);

	(*env)->ReleaseStringUTFChars(env, manifestName, manifest);
	(*env)->ReleaseStringUTFChars(env, dbName, dbname);
}

JNIEXPORT jobject JNICALL Java_com_torvevia_install_MainWindow2_GetAllProducts
	(JNIEnv *env, jclass cls)
{
	jobject list = New(env, PKG "ProductList");
	sqlite3_stmt *st = Query(env,
		"SELECT productid, parentproductid, name, description, version, eventid, eventtypeid"
		" FROM product ORDER BY eventid, rowid", NULL);
	while (st && sqlite3_step(st) == SQLITE_ROW)
	{
		AddString(env, list, "addProductid", st, 0);
		AddString(env, list, "addParentProductid", st, 1);
		AddString(env, list, "addProductName", st, 2);
		AddString(env, list, "addProductDesc", st, 3);
		AddString(env, list, "addProductVersion", st, 4);
		AddNumber(env, list, "addEventid", "(J)V", st, 5);
		AddNumber(env, list, "addEventTypeid", "(I)V", st, 6);
	}
	sqlite3_finalize(st);
	return list;
}

JNIEXPORT jobject JNICALL Java_com_torvevia_install_MainWindow2_GetAllFeaturesByTimestamp
	(JNIEnv *env, jclass cls, jlong timestamp)
{
	jobject list = New(env, PKG "FeatureList");
	/* installed: the latest event of the product or add-on at or before
	   the time is an install; for each installed base product its own row,
	   then the features of it and of its installed add-ons */
	sqlite3_stmt *st = Query(env,
		"WITH inst AS (SELECT * FROM product p WHERE p.rowid = (SELECT q.rowid FROM product q"
		"   WHERE q.productid = p.productid AND q.eventid <= ?1 ORDER BY q.eventid DESC, q.rowid DESC LIMIT 1)"
		"   AND eventtypeid IN (1, 2)),"
		" base AS (SELECT * FROM inst WHERE ifnull(parentproductid, '') = '')"
		" SELECT b.name AS fname, b.name AS pname, b.version AS ver, 0 AS k FROM base b"
		" UNION ALL"
		" SELECT f.name, b.name, i.version, 1 FROM base b"
		"   JOIN inst i ON i.productid = b.productid OR i.parentproductid = b.productid"
		"   JOIN feature f ON f.productid = i.productid"
		" ORDER BY pname, k, ver, fname", NULL);
	if (st)
		sqlite3_bind_int64(st, 1, timestamp);
	while (st && sqlite3_step(st) == SQLITE_ROW)
	{
		AddString(env, list, "addName", st, 0);
		AddString(env, list, "addParentProduct", st, 1);
		AddString(env, list, "addVersion", st, 2);
	}
	sqlite3_finalize(st);
	return list;
}

JNIEXPORT jobject JNICALL Java_com_torvevia_install_MainWindow2_GetAdaptByNumber
	(JNIEnv *env, jclass cls, jstring adaptnum)
{
	jobject adapt = NULL;
	sqlite3_stmt *st = Query(env, "SELECT adaptnum, problem, fix FROM adapt WHERE adaptnum = ?1", adaptnum);
	if (st && sqlite3_step(st) == SQLITE_ROW)
	{
		jclass adaptCls = (*env)->FindClass(env, PKG "Adapt");
		jmethodID init = (*env)->GetMethodID(env, adaptCls, "<init>",
			"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
		adapt = (*env)->NewObject(env, adaptCls, init, Column(env, st, 0), Column(env, st, 1), Column(env, st, 2));
	}
	sqlite3_finalize(st);
	return adapt;
}

#define FILE_COLUMNS "SELECT f.name, f.dest, f.product, f.feature, f.fileidx"

JNIEXPORT jobject JNICALL Java_com_torvevia_install_MainWindow2_GetFilesByAdapt
	(JNIEnv *env, jclass cls, jstring adaptnum)
{
	jobject list = New(env, PKG "AdaptFiles");
	jclass listCls = (*env)->GetObjectClass(env, list);
	jmethodID addFile = (*env)->GetMethodID(env, listCls, "addFile", "(L" PKG "File;)V");
	sqlite3_stmt *st = Query(env,
		FILE_COLUMNS ", h.version, h.eventid FROM filehistory h JOIN file f ON f.fileidx = h.fileidx"
		" WHERE h.adaptnum = ?1 ORDER BY h.eventid, f.name, f.dest", adaptnum);
	while (st && sqlite3_step(st) == SQLITE_ROW)
	{
		jobject file = NewFile(env, st);
		AddString(env, file, "addVersion", st, 5);
		(*env)->CallVoidMethod(env, list, addFile, file);
		AddNumber(env, list, "addEventid", "(J)V", st, 6);
		(*env)->DeleteLocalRef(env, file);
	}
	sqlite3_finalize(st);
	return list;
}

JNIEXPORT jobject JNICALL Java_com_torvevia_install_MainWindow2_GetFilesByName
	(JNIEnv *env, jclass cls, jstring pattern)
{
	jobject list = New(env, PKG "FileList");
	jclass listCls = (*env)->GetObjectClass(env, list);
	jmethodID addFile = (*env)->GetMethodID(env, listCls, "addFile", "(L" PKG "File;)V");
	sqlite3_stmt *st = Query(env, FILE_COLUMNS " FROM file f WHERE f.name LIKE ?1 ORDER BY f.name, f.dest", pattern);
	while (st && sqlite3_step(st) == SQLITE_ROW)
	{
		jobject file = NewFile(env, st);
		(*env)->CallVoidMethod(env, list, addFile, file);
		(*env)->DeleteLocalRef(env, file);
	}
	sqlite3_finalize(st);
	return list;
}

JNIEXPORT void JNICALL Java_com_torvevia_install_MainWindow2_GetHistoryByFile
	(JNIEnv *env, jclass cls, jobject file, jlong timestamp)
{
	jclass fileCls = (*env)->GetObjectClass(env, file);
	jlong fileidx = (*env)->GetLongField(env, file, (*env)->GetFieldID(env, fileCls, "fileidx", "J"));
	sqlite3_stmt *st = Query(env,
		"SELECT version, eventid, adaptnum FROM filehistory WHERE fileidx = ?1 AND eventid <= ?2"
		" ORDER BY eventid, rowid", NULL);
	if (st)
	{
		sqlite3_bind_int64(st, 1, fileidx);
		sqlite3_bind_int64(st, 2, timestamp);
	}
	while (st && sqlite3_step(st) == SQLITE_ROW)
	{
		AddString(env, file, "addVersion", st, 0);
		AddNumber(env, file, "addEventID", "(J)V", st, 1);
		AddString(env, file, "addAdaptNum", st, 2);
	}
	sqlite3_finalize(st);
}
