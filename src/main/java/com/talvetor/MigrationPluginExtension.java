/*
 * Gradle extension type with the name constant migrations, a named container of database details,
 * and a list property of script files.
 */
package com.talvetor;

import java.io.File;

import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.provider.ListProperty;

public interface MigrationPluginExtension {
    String NAME = "migrations";

    NamedDomainObjectContainer<MigrationDatabaseDetails> getDatabases();

    ListProperty<File> getScripts();

}
