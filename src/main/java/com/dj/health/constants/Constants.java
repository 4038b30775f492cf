package com.dj.health.constants;

/**
 * The app's constant values. Reservation states are decimal numbers as text (ReservationInfo parses
 * them).
 */
public class Constants {
    /** The doctor called the patient in. */
    public static final String CALLED = "3";
    /** The consult is going on. */
    public static final String RUNNING_SEE = "4";
    public static final String APPEALING = "6";
    public static final String APPEAL_SUCCESS_END = "7";
    /** The appeal failed while the consult was going on; it goes on. */
    public static final String APPEAL_FAIL_RUNNING = "8";
    public static final String APPEAL_FAIL_END = "9";

    /** Dictionary of doctors' job titles. */
    public static final String JobTitle = "JobTitle";
    /** Dictionary of the doctor list's sort orders. */
    public static final String DoctorSortType = "DoctorSortType";
}
