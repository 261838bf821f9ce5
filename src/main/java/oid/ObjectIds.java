/*
 * Object identifiers built as one tree under ROOT. Each branch call appends arcs to its parent, so
 * OID_2_2_1_1 is 0.4.0.127.0.7.2.2.1.1 and every constant's name gives its path below ROOT. As
 * interface fields they are implicitly public, static and final, and they are initialized in
 * declaration order, so each parent must be declared before its branches.
 */
package oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ObjectIds {

	ASN1ObjectIdentifier ROOT = new ASN1ObjectIdentifier("0.4.0.127.0.7");

	ASN1ObjectIdentifier OID_2_2_1 = ROOT.branch("2.2.1");

	ASN1ObjectIdentifier OID_2_2_1_1 = OID_2_2_1.branch("1");
	ASN1ObjectIdentifier OID_2_2_1_2 = OID_2_2_1.branch("2");

	ASN1ObjectIdentifier OID_2_2_3 = ROOT.branch("2.2.3");

	ASN1ObjectIdentifier OID_2_2_3_1 = OID_2_2_3.branch("1");
	ASN1ObjectIdentifier OID_2_2_3_1_1 = OID_2_2_3_1.branch("1");

	ASN1ObjectIdentifier OID_2_2_3_2 = OID_2_2_3.branch("2");
	ASN1ObjectIdentifier OID_2_2_3_2_1 = OID_2_2_3_2.branch("1");

	ASN1ObjectIdentifier OID_2_2_2 = ROOT.branch("2.2.2");

	ASN1ObjectIdentifier OID_2_2_2_1 = OID_2_2_2.branch("1");
	ASN1ObjectIdentifier OID_2_2_2_1_1 = OID_2_2_2_1.branch("1");
	ASN1ObjectIdentifier OID_2_2_2_1_2 = OID_2_2_2_1.branch("2");
	ASN1ObjectIdentifier OID_2_2_2_1_3 = OID_2_2_2_1.branch("3");
	ASN1ObjectIdentifier OID_2_2_2_1_4 = OID_2_2_2_1.branch("4");
	ASN1ObjectIdentifier OID_2_2_2_1_5 = OID_2_2_2_1.branch("5");
	ASN1ObjectIdentifier OID_2_2_2_1_6 = OID_2_2_2_1.branch("6");

	ASN1ObjectIdentifier OID_2_2_2_2 = OID_2_2_2.branch("2");
	ASN1ObjectIdentifier OID_2_2_2_2_1 = OID_2_2_2_2.branch("1");
	ASN1ObjectIdentifier OID_2_2_2_2_2 = OID_2_2_2_2.branch("2");
	ASN1ObjectIdentifier OID_2_2_2_2_3 = OID_2_2_2_2.branch("3");
	ASN1ObjectIdentifier OID_2_2_2_2_4 = OID_2_2_2_2.branch("4");
	ASN1ObjectIdentifier OID_2_2_2_2_5 = OID_2_2_2_2.branch("5");

	/**
	 * Unlike the others, this one is branched straight from ROOT with four arcs in one call.
	 */
	ASN1ObjectIdentifier OID_3_1_2_1 = ROOT.branch("3.1.2.1");
}
