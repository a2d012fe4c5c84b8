package app.visitor;

import androidx.annotation.NonNull;

import t2.c_2;

/**
 * The self-typed parameter lets register return the concrete registry so calls can be chained.
 */
public interface HandlerRegistry<T extends HandlerRegistry<T>> {
    @NonNull
    <U> T register(@NonNull Class<U> id, @NonNull c_2<? super U> handler);
}
