package com.weldelio;

/**
 * 资源类
 */

public final class R {
    private R() {
    }

    public static final class array {
        public static final int sanBuJiuHouCommand = 0x7f030008,
                mai = 0x7f030002,
                mai_en = 0x7f030003;


        private array() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0e0053;

        private string() {
        }
    }
}
