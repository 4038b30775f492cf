package com.dj.health.constants;

/**
 * The app's constant values. Reservation states are decimal numbers as text (ReservationInfo parses
 * them).
 */
public class Constants {
    /** Booked, the fee not paid yet. */
    public static final String WAIT_PAY = "0";
    /** Paid, waiting for the visit. */
    public static final String PAYED = "1";
    public static final String CANCEL = "2";
    /** Seen by the doctor. */
    public static final String ALREADY_SEE = "5";
    /** The patient missed the number. */
    public static final String ALREADY_PAST_NUMBER = "10";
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
    /** Dictionaries of the add-patient form: ID types, card types, relationships, nations. */
    public static final String IdType = "IdType";
    public static final String CardType = "CardType";
    public static final String Relationship = "Relationship";
    public static final String Nation = "Nation";
    /** The add-patient form's newborn choice (built in the app, no dictionary). */
    public static final String ISBABY = "ISBABY";
}
