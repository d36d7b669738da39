/*
 * Names of scripts that have no stored record, and names whose stored hash differs.
 */
package com.talvetor.model;

import java.util.List;

public record MigrationDiff(List<String> newScripts, List<String> changedScripts) {

}
