/*
 * Applying the plugin creates the migration extension under its NAME so a build script can
 * configure it. It then lazily registers the migrationIndex and migrationCheck tasks.
 */
package com.talvetor;

import com.talvetor.tasks.MigrationCheckTask;
import com.talvetor.tasks.MigrationIndexTask;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class MigrationPlugin implements Plugin<Project> {

    @Override
    public void apply(Project project) {
        project.getExtensions().create(MigrationPluginExtension.NAME, MigrationPluginExtension.class);
        project.getTasks().register("migrationIndex", MigrationIndexTask.class);
        project.getTasks().register("migrationCheck", MigrationCheckTask.class);
    }

}
