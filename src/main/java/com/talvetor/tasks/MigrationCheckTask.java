/*
 * Per-database step of the check task: once the schema and table checks pass, it gets a diff
 * between the migration table and the project's scripts, then logs its info text at lifecycle
 * level and its error text at error level.
 */
package com.talvetor.tasks;

import com.talvetor.model.MigrationDiff;
import com.talvetor.utils.MigrationUtils;

import java.sql.Connection;

import org.gradle.api.logging.Logger;

public class MigrationCheckTask extends MigrationBaseTask {

    @Override
    protected void processDatabase(Logger logger, Connection connection, String host, Integer port, String dbName, String user, String password,
                                   String migrationSchema, String migrationTable) throws Exception {
        // The false flag differs from the index task, which passes true; a false result from
        // either check ends this database quietly.
        if (!MigrationUtils.checkMigrationSchema(logger, connection, migrationSchema, false))
            return;
        if (!MigrationUtils.checkMigrationTable(logger, connection, migrationSchema, migrationTable, false))
            return;
        MigrationDiff migrationDiff = MigrationUtils.getMigrationsDiff(connection, migrationSchema, migrationTable, MigrationUtils.getScripts(getProject()));
        String migrationDiffInfo = MigrationUtils.migrationDiffInfo(migrationDiff);
        if (!MigrationUtils.isEmpty(migrationDiffInfo)) {
            logger.lifecycle(migrationDiffInfo);
        }
        // Error text is only logged; nothing here throws on it.
        String migrationDiffErrors = MigrationUtils.migrationDiffErrors(migrationDiff);
        if (!MigrationUtils.isEmpty(migrationDiffErrors)) {
            logger.error(migrationDiffErrors);
        }
    }

}
