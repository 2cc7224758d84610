// Stand-in for an event of UC's ad-conversion SDK (short names as called): c.a() builds a register
// event (a(ok), a(type), b()), c.b() a pay event (a(ok), a(amount), b()).
package com.gism.a;

public class c {
    public final String name;
    public final boolean success;
    public final String type;
    public final float amount;

    private c(String name, boolean success, String type, float amount) {
        this.name = name;
        this.success = success;
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return name + ":" + success + ":" + type + ":" + amount;
    }

    public static RegisterBuilder a() {
        return new RegisterBuilder();
    }

    public static PayBuilder b() {
        return new PayBuilder();
    }

    public static class RegisterBuilder {
        private boolean success;
        private String type;

        public RegisterBuilder a(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterBuilder a(String type) {
            this.type = type;
            return this;
        }

        public c b() {
            return new c("register", success, type, 0f);
        }
    }

    public static class PayBuilder {
        private boolean success;
        private float amount;

        public PayBuilder a(boolean success) {
            this.success = success;
            return this;
        }

        public PayBuilder a(float amount) {
            this.amount = amount;
            return this;
        }

        public c b() {
            return new c("pay", success, null, amount);
        }
    }
}
