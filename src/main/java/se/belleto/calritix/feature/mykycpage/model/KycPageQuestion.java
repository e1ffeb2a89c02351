package se.belleto.calritix.feature.mykycpage.model;

import java.util.List;

/**
 * A know-your-customer question as the "my KYC" page shows it: the area it is listed under
 * (parentAreaId), the part of that area it belongs to (domain), its text and the customer's answers;
 * updateable once it has been answered.
 */
public final class KycPageQuestion {
    private String parentAreaId;
    private String domain;
    private String question;
    private boolean updateable;
    private List<KycPageAnswer> answers;

    public String getParentAreaId() {
        return parentAreaId;
    }

    public String getDomain() {
        return domain;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isUpdateable() {
        return updateable;
    }

    public List<KycPageAnswer> getAnswers() {
        return answers;
    }

    /** One answer given to a question. */
    public static final class KycPageAnswer {
        private String answer;

        public String getAnswer() {
            return answer;
        }
    }
}
