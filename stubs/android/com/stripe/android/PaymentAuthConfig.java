// Stand-in for the Stripe Android SDK (not served by any reachable registry): billing stand-in, never takes a payment.
package com.stripe.android;

/**
 * Holds the look of the card authentication screen. The stand-in never shows that screen.
 */
public final class PaymentAuthConfig {
    private static PaymentAuthConfig instance;

    private final Stripe3ds2Config stripe3ds2Config;

    private PaymentAuthConfig(Stripe3ds2Config stripe3ds2Config) {
        this.stripe3ds2Config = stripe3ds2Config;
    }

    /**
     * Only stores the config in a field that nothing here reads, while the SDK uses it to style
     * its 3-D Secure 2 screens.
     */
    public static void init(PaymentAuthConfig config) {
        instance = config;
    }

    public static final class Builder {
        private Stripe3ds2Config stripe3ds2Config;

        public Builder set3ds2Config(Stripe3ds2Config config) {
            this.stripe3ds2Config = config;
            return this;
        }

        public PaymentAuthConfig build() {
            return new PaymentAuthConfig(stripe3ds2Config);
        }
    }

    public static final class Stripe3ds2Config {
        private final int timeout;
        private final Stripe3ds2UiCustomization uiCustomization;

        private Stripe3ds2Config(int timeout, Stripe3ds2UiCustomization uiCustomization) {
            this.timeout = timeout;
            this.uiCustomization = uiCustomization;
        }

        public static final class Builder {
            private int timeout = 5;
            private Stripe3ds2UiCustomization uiCustomization;

            public Builder setTimeout(int timeout) {
                this.timeout = timeout;
                return this;
            }

            public Builder setUiCustomization(Stripe3ds2UiCustomization uiCustomization) {
                this.uiCustomization = uiCustomization;
                return this;
            }

            public Stripe3ds2Config build() {
                return new Stripe3ds2Config(timeout, uiCustomization);
            }
        }
    }

    public static final class Stripe3ds2UiCustomization {
        private final Stripe3ds2LabelCustomization labelCustomization;

        private Stripe3ds2UiCustomization(Stripe3ds2LabelCustomization labelCustomization) {
            this.labelCustomization = labelCustomization;
        }

        public static final class Builder {
            private Stripe3ds2LabelCustomization labelCustomization;

            public Builder setLabelCustomization(Stripe3ds2LabelCustomization labelCustomization) {
                this.labelCustomization = labelCustomization;
                return this;
            }

            public Stripe3ds2UiCustomization build() {
                return new Stripe3ds2UiCustomization(labelCustomization);
            }
        }
    }

    public static final class Stripe3ds2LabelCustomization {
        private final int textFontSize;

        private Stripe3ds2LabelCustomization(int textFontSize) {
            this.textFontSize = textFontSize;
        }

        public static final class Builder {
            private int textFontSize;

            public Builder setTextFontSize(int textFontSize) {
                this.textFontSize = textFontSize;
                return this;
            }

            public Stripe3ds2LabelCustomization build() {
                return new Stripe3ds2LabelCustomization(textFontSize);
            }
        }
    }
}
