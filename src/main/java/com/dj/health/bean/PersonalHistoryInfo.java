/*
 * Holds the five parts of a patient's medical history as strings, each read through a getter that
 * returns the field unchanged, so any part is null when the server leaves it out.
 */
package com.dj.health.bean;

/**
 * A patient's medical history: past, obstetric, allergy, genetic and personal.
 */
public class PersonalHistoryInfo {
    public String pastHistory;
    public String obstericalHistory;
    public String allergyHistory;
    public String geneticHistory;
    public String personalHistory;

    public String getPastHistory() {
        return pastHistory;
    }

    public String getObstericalHistory() {
        return obstericalHistory;
    }

    public String getAllergyHistory() {
        return allergyHistory;
    }

    public String getGeneticHistory() {
        return geneticHistory;
    }

    public String getPersonalHistory() {
        return personalHistory;
    }
}
