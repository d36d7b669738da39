/*
 * Named connection settings for one PostgreSQL migration database: host, port, database name,
 * credentials, and the schema and table that hold migration records.
 */
package com.talvetor;

import org.gradle.api.Named;
import org.gradle.api.provider.Property;

public interface MigrationDatabaseDetails extends Named {

    Property<String> getHost();
    Property<Integer> getPort();
    Property<String> getDbName();
    Property<String> getUser();
    Property<String> getPassword();
    Property<String> getMigrationSchema();
    Property<String> getMigrationTable();

}
