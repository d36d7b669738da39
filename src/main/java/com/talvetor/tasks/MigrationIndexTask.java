/*
 * Per-database step of the index task: once both checks pass with the true flag, it empties the
 * migration table and inserts one record per script, holding the file's name and hash.
 */
package com.talvetor.tasks;

import com.talvetor.utils.MigrationUtils;

import java.io.File;
import java.sql.Connection;

import org.gradle.api.logging.Logger;

public class MigrationIndexTask extends MigrationBaseTask {

    @Override
    protected void processDatabase(Logger logger, Connection connection, String host, Integer port, String dbName, String user, String password,
                                   String migrationSchema, String migrationTable) throws Exception {
        if (!MigrationUtils.checkMigrationSchema(logger, connection, migrationSchema, true))
            return;
        if (!MigrationUtils.checkMigrationTable(logger, connection, migrationSchema, migrationTable, true))
            return;
        // Emptying first leaves only the current scripts' records, inserted in the order
        // getScripts returns them.
        MigrationUtils.cleanMigrationTable(connection, migrationSchema, migrationTable);
        for (File f: MigrationUtils.getScripts(getProject())) {
            // Only the bare file name is stored, not its path.
            String scriptName = f.getName();
            String scriptHash = MigrationUtils.getFileHash(f);
            MigrationUtils.insertMigrationRecord(connection, migrationSchema, migrationTable, scriptName, scriptHash);
        }
    }

}
