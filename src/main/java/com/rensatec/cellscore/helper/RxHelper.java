package com.rensatec.cellscore.helper;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Helpers over Rx subjects.
 */
public final class RxHelper {

    private RxHelper() {
    }

    /**
     * The last value a buffering (behaviour) subject holds; null for an empty or other subject.
     */
    public static Object getSubjectBuffer(Subject<?> subject) {
        return subject instanceof BehaviorSubject ? ((BehaviorSubject<?>) subject).getValue() : null;
    }
}
