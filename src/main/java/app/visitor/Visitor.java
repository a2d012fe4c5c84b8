/*
 * Lets an implementer register its encoders with the registry it is given.
 */
package app.visitor;

import androidx.annotation.NonNull;

public interface Visitor {
    void accept(@NonNull HandlerRegistry<?> registrar);
}
