package com.zenlemex.chatpay.common.ui;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/** My coin balance as a stream: the latest value, then each change. */
public final class BalanceHelper {
    private static final BehaviorSubject<Long> balance = BehaviorSubject.create();

    private BalanceHelper() {
    }

    public static Observable<Long> getBalanceObservable() {
        return balance.distinctUntilChanged();
    }

    public static void setBalance(long coins) {
        balance.onNext(coins);
    }
}
