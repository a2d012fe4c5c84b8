/*
 * Fluent registry that maps a class to its encoder and returns the registry type, so calls can be
 * chained.
 */
package app.visitor;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.ObjectEncoder;

public interface HandlerRegistry<T extends HandlerRegistry<T>> {
    @NonNull
    <U> T register(@NonNull Class<U> id, @NonNull ObjectEncoder<? super U> handler);
}
