// Ktor's grammar DSL lambdas that the app's merged lambda groups run (the grammar classes are
// internal to ktor-http, so they are reached from Java): a = the body of maybe(block), an
// optional grammar built from the builder block.
package io.ktor.http.parsing;

import kotlin.jvm.functions.Function1;

public final class ParserDslLambdas {
    private ParserDslLambdas() {
    }

    public static Object a(Function1<Object, Object> block) {
        GrammarBuilder builder = new GrammarBuilder();
        block.invoke(builder);
        return ParserDslKt.maybe(builder.build());
    }
}
