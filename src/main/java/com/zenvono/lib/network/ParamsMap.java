/*
 * A LinkedHashMap, so iteration follows insertion order. The builder collects the caller's params;
 * create() copies them into a fresh map and lets the protocol add common params and then sign, so
 * the signature covers the common params. Without a protocol the copy comes back unsigned.
 */
package com.zenvono.lib.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数表。由 Builder 生成：先放入调用方的参数，再由协议补公共参数，最后由协议加签。
 */
public class ParamsMap extends LinkedHashMap<String, Object> {

    public static Builder builder(NetProtocol np) {
        return new Builder(np);
    }

    public static class Builder {
        private final NetProtocol np;
        private final ParamsMap params = new ParamsMap();

        public Builder(NetProtocol np) {
            this.np = np;
        }

        public Builder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder putAll(Map<String, ?> map) {
            if (map != null) {
                // A null map is ignored. Putting an existing key replaces its value but keeps its
                // original position.
                params.putAll(map);
            }
            return this;
        }

        /**
         * 调用方参数 → 公共参数(np.create) → 签名(np.sign)
         */
        public ParamsMap create() {
            // A new copy is made on each call, so create() can run again without the builder's own
            // map being signed twice.
            ParamsMap map = new ParamsMap();
            map.putAll(params);
            if (np != null) {
                np.create(map);
                np.sign(map);
            }
            return map;
        }
    }
}
