// Stand-in for Logan (com.dianping.logan, not served): only the members this project calls.
package com.dianping.logan;

/**
 * Where Logan keeps its files, and the 16-byte key and IV it was given.
 */
public class LoganConfig {

    final String cachePath;
    final String path;
    final byte[] encryptKey16;
    final byte[] encryptIV16;

    private LoganConfig(Builder builder) {
        cachePath = builder.cachePath;
        path = builder.path;
        encryptKey16 = builder.encryptKey16;
        encryptIV16 = builder.encryptIV16;
    }

    public static class Builder {

        private String cachePath;
        private String path;
        private byte[] encryptKey16;
        private byte[] encryptIV16;

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] encryptKey16) {
            this.encryptKey16 = encryptKey16;
            return this;
        }

        public Builder setEncryptIV16(byte[] encryptIV16) {
            this.encryptIV16 = encryptIV16;
            return this;
        }

        public LoganConfig build() {
            return new LoganConfig(this);
        }
    }
}
