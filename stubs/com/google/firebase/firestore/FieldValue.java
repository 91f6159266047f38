// Stand-in for Firestore's FieldValue: arrayUnion adds the given elements to an array field,
// skipping those already present.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class FieldValue {
    private final List<Object> elements;

    private FieldValue(List<Object> elements) {
        this.elements = elements;
    }

    public static FieldValue arrayUnion(Object... elements) {
        List<Object> stored = new ArrayList<>();
        for (Object element : elements) {
            stored.add(StoreValues.toStored(element));
        }
        return new FieldValue(stored);
    }

    /** Returns the field's new value; a field that is not an array is replaced. */
    Object applyTo(Object current) {
        List<Object> result = new ArrayList<>();
        if (current instanceof List) {
            result.addAll((List<?>) current);
        }
        for (Object element : elements) {
            boolean present = false;
            for (Object existing : result) {
                if (StoreValues.same(existing, element)) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                result.add(StoreValues.copy(element));
            }
        }
        return result;
    }
}
