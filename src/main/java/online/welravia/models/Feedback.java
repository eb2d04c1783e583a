package online.welravia.models;

/**
 * Feedback on a request, sent as JSON with Gson.
 */
public class Feedback {

    private int evaluationId;
    private String subject;
    private String message;

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
