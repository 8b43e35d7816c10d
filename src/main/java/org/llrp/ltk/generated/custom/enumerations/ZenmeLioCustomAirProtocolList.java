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
 * Enumeration of air protocol choices held as an UnsignedByte. The accepted values are 2 to 5
 * only.
 */
public class ZenmeLioCustomAirProtocolList extends UnsignedByte implements LLRPEnumeration {

/**
 * No constant has the value 0 or 1, so new ZenmeLioCustomAirProtocolList(0) throws.
 */
final public static  int Ata  = 5;
final public static  int IPX256  = 4;
final public static  int IPX64  = 3;
final public static  int Iso180006b  = 2;

Logger logger = Logger.getLogger(ZenmeLioCustomAirProtocolList.class);

/**
 * creates a new ZenmeLioCustomAirProtocolList object set to the value supplied.
 * @param value integer value for new ZenmeLioCustomAirProtocolList object.
 */
public ZenmeLioCustomAirProtocolList(int value)
{
	super(value);
	if (!isValidValue(value)) {
		throw new IllegalArgumentException("Value not allowed");
	}
}

/**
 * creates a new ZenmeLioCustomAirProtocolList object set to the named enumeration supplied.
 * @param name String name for ZenmeLioCustomAirProtocolList object
 */
public ZenmeLioCustomAirProtocolList(String name)
{
	// This check is case-sensitive: "IPX64" passes but "ipx64" does not, though getValue accepts
	// both. A null name throws NullPointerException.
	if (!isValidName(name)) {
		throw new IllegalArgumentException("Name not allowed");
	}
	this.value = getValue(name);
	// Set explicitly because this constructor does not go through super(int).
	signed = false;
}

/**
 * fills and initializes the ZenmeLioCustomAirProtocolList with data coming from the binary-decoder.
 * @param binary LLRPBitList containing binary representation of desired ZenmeLioCustomAirProtocolList.
 */
public ZenmeLioCustomAirProtocolList(LLRPBitList binary) {
	decodeBinary(binary);
	// The value is validated after decoding, so a decoded 0 or 1 throws.
	if (!isValidValue(new Integer(toInteger().intValue()).intValue())) {
		throw new IllegalArgumentException("Value not allowed");
	}
}



/**
 * creates a new ZenmeLioCustomAirProtocolList object and
 * fills and initializes the ZenmeLioCustomAirProtocolList with data coming from the XML-decoder.
 * @param e Element containing a named enumeration.
 */
public ZenmeLioCustomAirProtocolList(Element e) {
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
 * returns Element representing this ZenmeLioCustomAirProtocolList.
 * @param  name  name of element.
 * @param  namespace  Namespace of element.
 * @return Element containing named-element representation of this ZenmeLioCustomAirProtocolList.
 */
public Content encodeXML(String name, Namespace namespace) {
	Element result = new Element(name, namespace);
	result.setContent(new Text(toString()));
	return result;
}
/**
 * Obtain a String representation of this ZenmeLioCustomAirProtocolList.
 * @return name of enumeration.
 */
public String toString() {
	// Returns an empty string for a value outside 2 to 5.
	return getName(toInteger().intValue());
}

/**
 * Returns -1 for unknown names. The constructors and set validate first, so they never store -1.
 */
final public int getValue(String name) {
   if (name.equalsIgnoreCase("Iso180006b")) {
	   return  Iso180006b;
   }
   else if (name.equalsIgnoreCase("IPX64")) {
	   return  IPX64;
   }
   else if (name.equalsIgnoreCase("IPX256")) {
	   return  IPX256;
   }
   else if (name.equalsIgnoreCase("Ata")) {
	   return  Ata;
   }
   else {
      return -1;
   }
}



public boolean isValidName(String name) {
   if (name.equals("Iso180006b")) {
      return true;
   }
   if (name.equals("IPX64")) {
      return true;
   }
   if (name.equals("IPX256")) {
      return true;
   }
   if (name.equals("Ata")) {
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
	logger.warn("ZenmeLioCustomAirProtocolList must convert BigInteger " + value + " to Integer value " + value.intValue() );
	return getName(value.intValue());
}

final private boolean isValidValue(BigInteger value) {
	logger.warn("ZenmeLioCustomAirProtocolList must convert BigInteger " + value + " to Integer value " + value.intValue() );
	return isValidValue(value.intValue());
}

final public String getName(int value) {
   if (Iso180006b == value) {
      return "Iso180006b";
   }
   if (IPX64 == value) {
      return "IPX64";
   }
   if (IPX256 == value) {
      return "IPX256";
   }
   if (Ata == value) {
      return "Ata";
   }
   return "";
}

/**
 * The literal cases 2 to 5 must stay in step with the four constants above.
 */
public boolean isValidValue(int value) {
    switch (value) {
        case 2: 
        case 3: 
        case 4: 
        case 5: 
			return true;
		default:
			return false;
    }
}
}
