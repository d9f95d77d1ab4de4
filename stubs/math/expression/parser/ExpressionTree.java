// Stand-in for the calculator's parsed expression (its library is not served): evaluate() hands
// the text on to exp4j and throws on a bad expression.
package math.expression.parser;

import net.objecthunter.exp4j.ExpressionBuilder;

public class ExpressionTree {

    private final String expression;

    ExpressionTree(String expression) {
        this.expression = expression;
    }

    public double evaluate() {
        return new ExpressionBuilder(expression).build().evaluate();
    }
}
