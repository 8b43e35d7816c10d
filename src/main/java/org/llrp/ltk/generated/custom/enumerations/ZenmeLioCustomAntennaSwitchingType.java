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
 * Two-value enumeration held as an UnsignedByte: Equal is 0 and Dynamic is 1. Every other number
 * is rejected.
 */
public class ZenmeLioCustomAntennaSwitchingType extends UnsignedByte implements LLRPEnumeration {

final public static  int Dynamic  = 1;
final public static  int Equal  = 0;

Logger logger = Logger.getLogger(ZenmeLioCustomAntennaSwitchingType.class);

/**
 * creates a new ZenmeLioCustomAntennaSwitchingType object set to the value supplied.
 * @param value integer value for new ZenmeLioCustomAntennaSwitchingType object.
 */
public ZenmeLioCustomAntennaSwitchingType(int value)
{
	super(value);
	// super(value) stores the value before the check, but the exception means the caller gets no
	// object. For example, 2 throws.
	if (!isValidValue(value)) {
		throw new IllegalArgumentException("Value not allowed");
	}
}

/**
 * creates a new ZenmeLioCustomAntennaSwitchingType object set to the named enumeration supplied.
 * @param name String name for ZenmeLioCustomAntennaSwitchingType object
 */
public ZenmeLioCustomAntennaSwitchingType(String name)
{
	// Exact case is required, so "dynamic" throws here even though getValue maps it to 1. A null
	// name throws NullPointerException.
	if (!isValidName(name)) {
		throw new IllegalArgumentException("Name not allowed");
	}
	this.value = getValue(name);
	// Set directly because the implicit superclass constructor runs instead of super(int).
	signed = false;
}

/**
 * fills and initializes the ZenmeLioCustomAntennaSwitchingType with data coming from the binary-decoder.
 * @param binary LLRPBitList containing binary representation of desired ZenmeLioCustomAntennaSwitchingType.
 */
public ZenmeLioCustomAntennaSwitchingType(LLRPBitList binary) {
	decodeBinary(binary);
	// Checked after decoding, so a decoded 2 throws IllegalArgumentException.
	if (!isValidValue(new Integer(toInteger().intValue()).intValue())) {
		throw new IllegalArgumentException("Value not allowed");
	}
}



/**
 * creates a new ZenmeLioCustomAntennaSwitchingType object and
 * fills and initializes the ZenmeLioCustomAntennaSwitchingType with data coming from the XML-decoder.
 * @param e Element containing a named enumeration.
 */
public ZenmeLioCustomAntennaSwitchingType(Element e) {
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
	// Assigned only after validation, so a rejected name leaves the value unchanged.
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
 * returns Element representing this ZenmeLioCustomAntennaSwitchingType.
 * @param  name  name of element.
 * @param  namespace  Namespace of element.
 * @return Element containing named-element representation of this ZenmeLioCustomAntennaSwitchingType.
 */
public Content encodeXML(String name, Namespace namespace) {
	Element result = new Element(name, namespace);
	result.setContent(new Text(toString()));
	return result;
}
/**
 * Obtain a String representation of this ZenmeLioCustomAntennaSwitchingType.
 * @return name of enumeration.
 */
public String toString() {
	return getName(toInteger().intValue());
}

/**
 * This is case-insensitive and returns -1 for unknown names.
 */
final public int getValue(String name) {
   if (name.equalsIgnoreCase("Equal")) {
	   return  Equal;
   }
   else if (name.equalsIgnoreCase("Dynamic")) {
	   return  Dynamic;
   }
   else {
      return -1;
   }
}



public boolean isValidName(String name) {
   if (name.equals("Equal")) {
      return true;
   }
   if (name.equals("Dynamic")) {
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
	logger.warn("ZenmeLioCustomAntennaSwitchingType must convert BigInteger " + value + " to Integer value " + value.intValue() );
	return getName(value.intValue());
}

final private boolean isValidValue(BigInteger value) {
	// Warns on every call and truncates to the low 32 bits with intValue.
	logger.warn("ZenmeLioCustomAntennaSwitchingType must convert BigInteger " + value + " to Integer value " + value.intValue() );
	return isValidValue(value.intValue());
}

final public String getName(int value) {
   if (Equal == value) {
      return "Equal";
   }
   if (Dynamic == value) {
      return "Dynamic";
   }
   return "";
}

/**
 * Cases 0 and 1 mirror Equal and Dynamic. A new constant must be added here too.
 */
public boolean isValidValue(int value) {
    switch (value) {
        case 0: 
        case 1: 
			return true;
		default:
			return false;
    }
}
}
