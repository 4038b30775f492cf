package com.dj.health.bean;

/**
 * A frequent question to customer service, with its answer.
 */
public class CustomServiceQuestionInfo {
    public String id;
    public String question;
    public String answer;
}
