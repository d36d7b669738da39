/*
 * Gradle task base that runs a subclass's per-database work against each database configured in
 * the extension, one at a time. The action loads the PostgreSQL driver and opens a JDBC connection
 * for each entry. It then passes that connection and the entry's settings to processDatabase, and
 * the connection is closed after each call, even when the call throws.
 */
package com.talvetor.tasks;

import com.talvetor.MigrationDatabaseDetails;
import com.talvetor.MigrationPluginExtension;

import java.sql.Connection;
import java.sql.DriverManager;

import org.gradle.api.DefaultTask;
import org.gradle.api.logging.Logger;
import org.gradle.api.tasks.TaskAction;

public abstract class MigrationBaseTask extends DefaultTask {

    @TaskAction
    public void process() throws Exception {
        Class.forName("org.postgresql.Driver");
        for (MigrationDatabaseDetails db : getProject().getExtensions().getByType(MigrationPluginExtension.class).getDatabases()) {
            String host = db.getHost().get(), dbName = db.getDbName().get(), user = db.getUser().get();
            try (Connection connection = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + db.getPort().get() + "/" + dbName, user, db.getPassword().get())) {
                processDatabase(getLogger(), connection, host, db.getPort().get(), dbName, user, db.getPassword().get(), db.getMigrationSchema().get(), db.getMigrationTable().get());
            }
        }
    }

    protected abstract void processDatabase(Logger logger, Connection connection, String host, Integer port, String dbName, String user, String password, String migrationSchema, String migrationTable) throws Exception;

}
