// Stand-in for the calculator's expression parser (its library is not served): keeps the text;
// parse() never throws, the tree it gives evaluates the text with exp4j.
package math.expression.parser;

public class ExpressionParser {

    private final String expression;

    public ExpressionParser(String expression) {
        this.expression = expression;
    }

    public ExpressionTree parse() {
        return new ExpressionTree(expression);
    }
}
