#!/usr/bin/env bash
# Rebuilds src/main/assets/databases/database.db from AppSchema.onCreate (the tables, the index and the views)
# with user_version 34, the version DbHelper opens. AppSchema is compiled beside a recording SQLiteDatabase
# that prints each statement; python3's sqlite3 runs them into a new file.
set -eu
cd "$(dirname "$0")/.."
work=$(mktemp -d)
mkdir -p "$work/android/database/sqlite"
cat > "$work/android/database/sqlite/SQLiteDatabase.java" <<'JAVA'
package android.database.sqlite;
public class SQLiteDatabase {
    public void execSQL(String sql) { System.out.println(sql.replace('\n', ' ') + ";"); }
}
JAVA
cat > "$work/Dump.java" <<'JAVA'
public class Dump {
    public static void main(String[] args) {
        com.lannoren.appmakerstorenative.data.AppSchema.onCreate(new android.database.sqlite.SQLiteDatabase());
    }
}
JAVA
javac -d "$work" "$work/android/database/sqlite/SQLiteDatabase.java" "$work/Dump.java" \
  src/main/java/com/lannoren/appmakerstorenative/data/AppSchema.java
java -cp "$work" Dump > "$work/schema.sql"
mkdir -p src/main/assets/databases
rm -f src/main/assets/databases/database.db
python3 - "$work/schema.sql" src/main/assets/databases/database.db <<'PY'
import sqlite3, sys
db = sqlite3.connect(sys.argv[2])
db.executescript(open(sys.argv[1]).read())
db.execute("PRAGMA user_version = 34")
db.commit()
print(db.execute("select type, count(*) from sqlite_master group by type").fetchall())
PY
rm -rf "$work"
