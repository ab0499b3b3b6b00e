package data.model.ttk;

/**
 * Carries either a result or an error text across the background boundary.
 */
public class ResultWrapper {
    private Object response;
    private String error;

    public ResultWrapper(String error) {
        this.error = error;
    }

    public ResultWrapper(Object response) {
        this.response = response;
    }

    public Object getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }
}
