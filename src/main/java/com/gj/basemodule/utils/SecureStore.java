package com.gj.basemodule.utils;

import java.util.HashMap;
import java.util.Map;

/** Keys the app ships with. "public_key": the RSA key (X.509, Base64) that EncryptUtils seals sensitive fields with. */
public final class SecureStore {
    private static final Map<String, Object> VALUES = new HashMap<>();

    static {
        VALUES.put("public_key", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1M/QdazM7BYnSfHYjhJNeI5VpSbOn50eIqkx4g1jvd+PLV6sZR7vg8l11VtJAcE4vW0dZR9L+V9c4Sp9mbiROcdQLUlPXpEuLJLQqCDj+DgMbMovThes4EdQoR4lqt2p5ajrTO+g/LveZ2gjxAPAywGG9U/RLZ8XlPsegLxhPgQIDAQAB");
    }

    private SecureStore() {
    }

    public static Object get(String key) {
        return VALUES.get(key);
    }
}
