package org.llrp.ltk.generated.custom.enumerations;

import java.math.BigInteger;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.LLRPEnumeration;
import org.llrp.ltk.types.UnsignedByte;

/**
 * Enumeration of protocol identifiers held as an UnsignedByte. The constructors and setters accept
 * only the seven values below.
 */
public class ProtocolID extends UnsignedByte implements LLRPEnumeration {

/**
 * The codes are not contiguous (0, 3, 5, 6, 7, 8, 29), so isValidValue lists each constant. A new
 * constant must also be added to getValue, isValidName, getName and isValidValue.
 */
final public static  int ATA  = 29;
final public static  int GEN2  = 5;
final public static  int IPX256  = 8;
final public static  int IPX64  = 7;
final public static  int ISO180006B  = 3;
final public static  int ISO180006B_UCODE  = 6;
final public static  int UnspecifiedProtocol  = 0;

Logger logger = Logger.getLogger(ProtocolID.class);

/**
 * creates a new ProtocolID object set to the value supplied.
 * @param value integer value for new ProtocolID object.
 */
public ProtocolID(int value)
{
	super(value);
	// super(value) stores the value before this check. A value outside the list, such as 4, still
	// throws, and the caller gets no object.
	if (!isValidValue(value)) {
		throw new IllegalArgumentException("Value not allowed");
	}
}

/**
 * creates a new ProtocolID object set to the named enumeration supplied.
 * @param name String name for ProtocolID object
 */
public ProtocolID(String name)
{
	// Matching here is case-sensitive, so "gen2" is rejected even though getValue would accept it.
	// A null name throws NullPointerException.
	if (!isValidName(name)) {
		throw new IllegalArgumentException("Name not allowed");
	}
	// getValue cannot return -1 here, because the name was validated first.
	this.value = getValue(name);
	// This constructor does not go through super(int), so the unsigned flag is set explicitly.
	signed = false;
}

/**
 * fills and initializes the ProtocolID with data coming from the binary-decoder.
 * @param binary LLRPBitList containing binary representation of desired ProtocolID.
 */
public ProtocolID(LLRPBitList binary) {
	// The decoded value is checked only after decoding, so a decoded 1 throws
	// IllegalArgumentException.
	decodeBinary(binary);
	if (!isValidValue(new Integer(toInteger().intValue()).intValue())) {
		throw new IllegalArgumentException("Value not allowed");
	}
}



/**
 * creates a new ProtocolID object and
 * fills and initializes the ProtocolID with data coming from the XML-decoder.
 * @param e Element containing a named enumeration.
 */
public ProtocolID(Element e) {
	// The element text must match a name exactly, including case, because it goes through the
	// String constructor.
	this(e.getText());
}

/**
 * sets internal value to the named enumeration supplied.
 * @param name String name of enumeration.
 */
final public void set(String name) {
	if (!isValidName(name)) {
		throw new IllegalArgumentException("name not allowed");
	}
	value = getValue(name);
}

/**
 * sets internal value to the integer supplied.
 * @param value integer value of enumeration.
 */
final public void set(int value) {
	if (!isValidValue(value)) {
		throw new IllegalArgumentException("value not allowed");
	}
	this.value=value;
}

/**
 * returns Element representing this ProtocolID.
 * @param  name  name of element.
 * @param  namespace  Namespace of element.
 * @return Element containing named-element representation of this ProtocolID.
 */
public Content encodeXML(String name, Namespace namespace) {
	Element result = new Element(name, namespace);
	result.setContent(new Text(toString()));
	return result;
}
/**
 * Obtain a String representation of this ProtocolID.
 * @return name of enumeration.
 */
public String toString() {
	// Returns an empty string for a value that has no name.
	return getName(toInteger().intValue());
}

/**
 * Unlike isValidName, this is case-insensitive. It returns -1 for an unknown name, which callers
 * must check.
 */
final public int getValue(String name) {
   if (name.equalsIgnoreCase("UnspecifiedProtocol")) {
	   return UnspecifiedProtocol;
   }
   else if (name.equalsIgnoreCase("ISO180006B")) {
	   return  ISO180006B;
   }
   else if (name.equalsIgnoreCase("GEN2")) {
	   return GEN2;
   }
   else if (name.equalsIgnoreCase("ISO180006B_UCODE")) {
	   return  ISO180006B_UCODE;
   }
   else if (name.equalsIgnoreCase("IPX64")) {
	   return  IPX64;
   }
   else if (name.equalsIgnoreCase("IPX256")) {
	   return  IPX256;
   }
   else if (name.equalsIgnoreCase("ATA")) {
	   return ATA;
   }
   else {
      return -1;
   }
}



public boolean isValidName(String name) {
   if (name.equals("UnspecifiedProtocol")) {
      return true;
   }
   if (name.equals("ISO180006B")) {
      return true;
   }
   if (name.equals("GEN2")) {
      return true;
   }
   if (name.equals("ISO180006B_UCODE")) {
      return true;
   }
   if (name.equals("IPX64")) {
      return true;
   }
   if (name.equals("IPX256")) {
      return true;
   }
   if (name.equals("ATA")) {
      return true;
   }
   return false;
}

/**
 * returns length in bits of this LLRPBitType.
 * @return  length of this LLRPBitType, as integer value.
 */
public static int length() {
	return UnsignedByte.length();
}

/**
 * returns the name of the enumeration for the given value.
 * @return name of enumeration.
 */
final private String getName(BigInteger value) {
	logger.warn("ProtocolID must convert BigInteger " + value + " to Integer value " + value.intValue() );
	return getName(value.intValue());
}

final private boolean isValidValue(BigInteger value) {
	// Logs a warning on every call. intValue keeps only the low 32 bits of the BigInteger.
	logger.warn("ProtocolID must convert BigInteger " + value + " to Integer value " + value.intValue() );
	return isValidValue(value.intValue());
}

final public String getName(int value) {
   if (UnspecifiedProtocol == value) {
      return "UnspecifiedProtocol";
   }
   if (ISO180006B == value) {
      return "ISO180006B";
   }
   if (GEN2 == value) {
      return "GEN2";
   }
   if (ISO180006B_UCODE == value) {
      return "ISO180006B_UCODE";
   }
   if (IPX64 == value) {
      return "IPX64";
   }
   if (IPX256 == value) {
      return "IPX256";
   }
   if (ATA == value) {
      return "ATA";
   }
   return "";
}

public boolean isValidValue(int value) {
    switch (value) {
	case UnspecifiedProtocol:
	case ISO180006B:
	case ATA:
	case GEN2:
	case ISO180006B_UCODE:
	case IPX64:
	case IPX256:
			return true;
		default:
			return false;
    }
}
}
