/*
 * Defines a fixed set of ASN.1 object identifiers as shared constants. Each constant except
 * OID_ALT_ROOT is derived from OID_ROOT by Bouncy Castle's branch, which appends one arc to the
 * parent identifier. Interface fields are implicitly public, static and final, so any class can
 * read them directly or by implementing the interface. OID_ALT_ROOT is built from its own dotted
 * string and is not under OID_ROOT.
 */
package app.crypto.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIdentifiers {
    ASN1ObjectIdentifier OID_ROOT = new ASN1ObjectIdentifier("1.3.36.8");
    ASN1ObjectIdentifier OID_ROOT_1 = OID_ROOT.branch("1");
    ASN1ObjectIdentifier OID_ROOT_1_1 = OID_ROOT_1.branch("1");
    /**
     * The fifteen constants below share this parent and differ only in their last arc, 1 through
     * 15.
     */
    ASN1ObjectIdentifier OID_ROOT_3 = OID_ROOT.branch("3");
    ASN1ObjectIdentifier OID_ROOT_3_1 = OID_ROOT_3.branch("1");
    ASN1ObjectIdentifier OID_ROOT_3_2 = OID_ROOT_3.branch("2");
    ASN1ObjectIdentifier OID_ROOT_3_3 = OID_ROOT_3.branch("3");
    ASN1ObjectIdentifier OID_ROOT_3_4 = OID_ROOT_3.branch("4");
    ASN1ObjectIdentifier OID_ROOT_3_5 = OID_ROOT_3.branch("5");
    ASN1ObjectIdentifier OID_ROOT_3_6 = OID_ROOT_3.branch("6");
    ASN1ObjectIdentifier OID_ROOT_3_7 = OID_ROOT_3.branch("7");
    ASN1ObjectIdentifier OID_ROOT_3_8 = OID_ROOT_3.branch("8");
    ASN1ObjectIdentifier OID_ROOT_3_9 = OID_ROOT_3.branch("9");
    ASN1ObjectIdentifier OID_ROOT_3_10 = OID_ROOT_3.branch("10");
    ASN1ObjectIdentifier OID_ROOT_3_11 = OID_ROOT_3.branch("11");
    ASN1ObjectIdentifier OID_ROOT_3_12 = OID_ROOT_3.branch("12");
    ASN1ObjectIdentifier OID_ROOT_3_13 = OID_ROOT_3.branch("13");
    ASN1ObjectIdentifier OID_ROOT_3_14 = OID_ROOT_3.branch("14");
    ASN1ObjectIdentifier OID_ROOT_3_15 = OID_ROOT_3.branch("15");

    ASN1ObjectIdentifier OID_ALT_ROOT = new ASN1ObjectIdentifier("0.2.262.1.10.12.0");
}
