package com.dj.health.constants;

/**
 * The types of the server's dictionaries (MetadataManager) and the reservation states.
 */
public class Constants {
    /** Dictionary of doctors' job titles. */
    public static final String JobTitle = "JobTitle";
    /** Dictionary of the doctor list's sort orders. */
    public static final String DoctorSortType = "DoctorSortType";

    /** Reservation states (decimal strings: ReservationInfo parses them). */
    public static final String RUNNING_SEE = "3";
    public static final String APPEALING = "7";
    public static final String APPEAL_SUCCESS_END = "8";
    public static final String APPEAL_FAIL_RUNNING = "9";
    public static final String APPEAL_FAIL_END = "10";
}
