/*
 * Static helpers for the migration record table and the script files. The check methods look for
 * the schema and the table through JDBC metadata and can create them. The diff compares each
 * script's SHA-256 with the hash stored under its file name, and two formatters turn the diff into
 * log text.
 */
package com.talvetor.utils;

import com.talvetor.MigrationPluginExtension;
import com.talvetor.model.MigrationDiff;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.gradle.api.Project;
import org.gradle.api.logging.Logger;

public class MigrationUtils {

    public static boolean checkMigrationSchema(Logger logger, Connection connection, String schema, boolean create) throws Exception {
        // True when a matching schema exists. Only when none exists does create run, which either
        // creates the schema or logs it as missing, so false means missing and not created.
        return connection.getMetaData().getSchemas(null, schema).next() || create(logger, connection, create, "SCHEMA " + schema);
    }

    public static boolean checkMigrationTable(Logger logger, Connection connection, String schema, String table, boolean create) throws Exception {
        // The table check follows the same pattern as the schema check. A created table has two
        // text columns, name then hash, in the order insertMigrationRecord binds its values.
        return connection.getMetaData().getTables(null, schema, table, null).next() || create(logger, connection, create, "TABLE " + schema + "." + table + "(name TEXT, hash TEXT)");
    }

    private static boolean create(Logger logger, Connection connection, boolean create, String object) throws Exception {
        if (create)
            prepare(connection, "CREATE " + object).execute();
        else
            logger.error("Missing " + object);
        // Returns true after running CREATE and false after logging.
        return create;
    }

    public static void cleanMigrationTable(Connection connection, String schema, String table) throws Exception {
        prepare(connection, "DELETE FROM " + schema + "." + table).execute();
    }

    public static void insertMigrationRecord(Connection connection, String schema, String table, String name, String hash) throws Exception {
        prepare(connection, "INSERT INTO " + schema + "." + table + " VALUES (?, ?)", name, hash).execute();
    }

    private static PreparedStatement prepare(Connection connection, String sql, String... values) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        // JDBC parameters are 1-based, so values[0] binds the first ?.
        for (int i = 0; i < values.length; i++)
            statement.setString(i + 1, values[i]);
        return statement;
    }

    public static List<File> getScripts(Project project) {
        return project.getExtensions().getByType(MigrationPluginExtension.class).getScripts().get();
    }

    public static String getFileHash(File file) throws Exception {
        // The whole file is read into memory. SHA-256 gives 32 bytes, so the result is 64
        // lowercase hex characters.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath())));
    }

    public static MigrationDiff getMigrationsDiff(Connection connection, String schema, String table, List<File> scripts) throws Exception {
        MigrationDiff diff = new MigrationDiff(new ArrayList<>(), new ArrayList<>());
        for (File script : scripts) {
            // The lookup uses only the file name, not the path. If several rows share a name, only
            // the first one returned is compared.
            ResultSet found = prepare(connection, "SELECT hash FROM " + schema + "." + table + " WHERE name = ?", script.getName()).executeQuery();
            // No row means new, and a row with a different hash means changed. A matching hash
            // puts the script in neither list.
            if (!found.next())
                diff.newScripts().add(script.getName());
            else if (!found.getString(1).equals(getFileHash(script)))
                diff.changedScripts().add(script.getName());
        }
        return diff;
    }

    public static String migrationDiffInfo(MigrationDiff diff) {
        // Empty when nothing is new, otherwise list text such as New: [V2.sql, V3.sql].
        return diff.newScripts().isEmpty() ? "" : "New: " + diff.newScripts();
    }

    public static String migrationDiffErrors(MigrationDiff diff) {
        // Works the same way for changed scripts, for example Changed: [V1.sql].
        return diff.changedScripts().isEmpty() ? "" : "Changed: " + diff.changedScripts();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

}
