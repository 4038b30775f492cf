package com.dj.health.tools;

/**
 * The server's dictionaries (id types, job titles, sort types, ...); filled by the issue that
 * brings in the consult tab.
 */
public class MetadataManager {
}
