/*
 * Immutable pair of question and answer strings, set once in the constructor and read through its
 * two accessors.
 */
package quiz;

/**
 * One entry of a quiz data set: what a question shows and the answer that it expects.
 */
public final class QuizItem {
    private final String question;
    private final String answer;

    public QuizItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String question() {
        return question;
    }

    public String answer() {
        return answer;
    }
}
