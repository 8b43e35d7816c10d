/*
 * Maps a one-byte unsigned enumeration between integer codes 0 through 21 and their symbolic
 * names, for binary and XML encoding. Each constructor and setter checks its input with
 * isValidValue or isValidName and throws IllegalArgumentException on rejection, so a successfully
 * built or updated object holds one of the 22 listed codes. Names become numbers through getValue
 * and turn back into names through getName. encodeXML and the Element constructor use that pair to
 * write and read the name as element text. Name checks are case-sensitive while getValue ignores
 * case, so validation has to run before lookup.
 */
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

public class ZenmeLioControlConfiguration extends UnsignedByte implements LLRPEnumeration {

/**
 * The 22 constants take each value from 0 to 21 exactly once. isValidValue lists those numbers as
 * literals, so a new constant must be added there as well as to getValue, isValidName and getName.
 */
final public static  int All  = 0;
final public static  int ZenmeLioAntennaConfiguration  = 4;
final public static  int ZenmeLioAntennaDetection  = 8;
final public static  int ZenmeLioAntennaReturnloss  = 18;
final public static  int ZenmeLioAsyncOFFTime  = 11;
final public static  int ZenmeLioAsyncONTime  = 17;
final public static  int ZenmeLioCurrentTime  = 5;
final public static  int ZenmeLioDeDuplication  = 6;
final public static  int ZenmeLioFrequencyConfiguration  = 16;
/**
 * The name string paired with this value in getValue, isValidName and getName is not this
 * constant's own identifier, so names built from the constant identifiers would not match it.
 */
final public static  int ZenmeLioGEN2ProtocolExtension  = 14;
final public static  int ZenmeLioHopTime  = 10;
final public static  int ZenmeLioLicenseKey  = 9;
final public static  int ZenmeLioLicensedFeatures  = 12;
final public static  int ZenmeLioMetadata  = 19;
final public static  int ZenmeLioProtocolConfiguration  = 3;
final public static  int ZenmeLioReaderConfiguration  = 1;
final public static  int ZenmeLioReaderModuleTemperature  = 7;
final public static  int ZenmeLioReaderStats  = 21;
final public static  int ZenmeLioRegionConfiguration  = 2;
final public static  int ZenmeLioRegulatoryConfiguration  = 15;
final public static  int ZenmeLioSelectedProtocols  = 13;
final public static  int ZenmeLioStatsEnable  = 20;

/**
 * Each instance holds its own logger reference, and only the two BigInteger helpers below use it.
 */
Logger logger = Logger.getLogger(ZenmeLioControlConfiguration.class);

/**
 * creates a new ZenmeLioControlConfiguration object set to the value supplied.
 * @param value integer value for new ZenmeLioControlConfiguration object.
 */
public ZenmeLioControlConfiguration(int value)
{
	// Java requires the superclass call first, so the value is stored before it is checked. An
	// out-of-range value such as 22 makes the constructor throw, and no object is returned.
	super(value);
	if (!isValidValue(value)) {
		throw new IllegalArgumentException("Value not allowed");
	}
}

/**
 * creates a new ZenmeLioControlConfiguration object set to the named enumeration supplied.
 * @param name String name for ZenmeLioControlConfiguration object
 */
public ZenmeLioControlConfiguration(String name)
{
	// isValidName uses equals, so the name must match case exactly. A null name raises
	// NullPointerException from name.equals rather than IllegalArgumentException.
	if (!isValidName(name)) {
		throw new IllegalArgumentException("Name not allowed");
	}
	// getValue cannot return -1 here, because every name accepted by isValidName is also matched
	// in getValue.
	this.value = getValue(name);
	// The flag is set explicitly because this path goes through the implicit no-argument
	// superclass constructor rather than super(value).
	signed = false;
}

/**
 * fills and initializes the ZenmeLioControlConfiguration with data coming from the binary-decoder.
 * @param binary LLRPBitList containing binary representation of desired ZenmeLioControlConfiguration.
 */
public ZenmeLioControlConfiguration(LLRPBitList binary) {
	// The decoded value is read back as an int and then checked, so a decoded value above 21, for
	// example 30, is rejected with IllegalArgumentException.
	decodeBinary(binary);
	if (!isValidValue(new Integer(toInteger().intValue()).intValue())) {
		throw new IllegalArgumentException("Value not allowed");
	}
}



/**
 * creates a new ZenmeLioControlConfiguration object and
 * fills and initializes the ZenmeLioControlConfiguration with data coming from the XML-decoder.
 * @param e Element containing a named enumeration.
 */
public ZenmeLioControlConfiguration(Element e) {
	// The element text goes through exactly as getText returns it, with no trimming here, so
	// surrounding whitespace or different letter case fails isValidName.
	this(e.getText());
}

/**
 * sets internal value to the named enumeration supplied.
 * @param name String name of enumeration.
 */
final public void set(String name) {
	// Validation comes before assignment, so a rejected name leaves the current value unchanged.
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
	// As with set(String), a rejected value throws before assignment. For example, set(-1) throws
	// and the previous code remains.
	if (!isValidValue(value)) {
		throw new IllegalArgumentException("value not allowed");
	}
	this.value=value;
}

/**
 * returns Element representing this ZenmeLioControlConfiguration.
 * @param  name  name of element.
 * @param  namespace  Namespace of element.
 * @return Element containing named-element representation of this ZenmeLioControlConfiguration.
 */
public Content encodeXML(String name, Namespace namespace) {
	Element result = new Element(name, namespace);
	// The element carries the symbolic name, not the number. For example, value 5 is written as
	// ZenmeLioCurrentTime.
	result.setContent(new Text(toString()));
	return result;
}
/**
 * Obtain a String representation of this ZenmeLioControlConfiguration.
 * @return name of enumeration.
 */
public String toString() {
	// Values outside 0 to 21 map to the empty string in getName, which would make encodeXML write
	// an empty element.
	return getName(toInteger().intValue());
}

/**
 * Matching ignores case, so "all" returns 0 here even though isValidName rejects it. Any unmatched
 * name returns -1, which the callers in this class avoid by validating first. The names are
 * distinct, so the order of the chain does not change the result.
 */
final public int getValue(String name) {
   if (name.equalsIgnoreCase("All")) {
	   return All;
   }
   else if (name.equalsIgnoreCase("ZenmeLioReaderConfiguration")) {
	   return  ZenmeLioReaderConfiguration;
   }
   else if (name.equalsIgnoreCase("ZenmeLioRegionConfiguration")) {
	   return  ZenmeLioRegionConfiguration;
   }
   else if (name.equalsIgnoreCase("ZenmeLioProtocolConfiguration")) {
	   return  ZenmeLioProtocolConfiguration;
   }
   else if (name.equalsIgnoreCase("ZenmeLioAntennaConfiguration")) {
	   return  ZenmeLioAntennaConfiguration;
   }
   else if (name.equalsIgnoreCase("ZenmeLioCurrentTime")) {
	   return  ZenmeLioCurrentTime;
   }
   else if (name.equalsIgnoreCase("ZenmeLioDeDuplication")) {
	   return  ZenmeLioDeDuplication;
   }
   else if (name.equalsIgnoreCase("ZenmeLioReaderModuleTemperature")) {
	   return  ZenmeLioReaderModuleTemperature;
   }
   else if (name.equalsIgnoreCase("ZenmeLioAntennaDetection")) {
	   return  ZenmeLioAntennaDetection;
   }
   else if (name.equalsIgnoreCase("ZenmeLioLicenseKey")) {
	   return  ZenmeLioLicenseKey;
   }
   else if (name.equalsIgnoreCase("ZenmeLioHopTime")) {
	   return  ZenmeLioHopTime;
   }
   else if (name.equalsIgnoreCase("ZenmeLioAsyncOFFTime")) {
	   return  ZenmeLioAsyncOFFTime;
   }
   else if (name.equalsIgnoreCase("ZenmeLioLicensedFeatures")) {
	   return  ZenmeLioLicensedFeatures;
   }
   else if (name.equalsIgnoreCase("ZenmeLioSelectedProtocols")) {
	   return  ZenmeLioSelectedProtocols;
   }
   else if (name.equalsIgnoreCase("ThingMagicGEN2ProtocolExtension")) {
	   return  ZenmeLioGEN2ProtocolExtension;
   }
   else if (name.equalsIgnoreCase("ZenmeLioRegulatoryConfiguration")) {
	   return  ZenmeLioRegulatoryConfiguration;
   }
   else if (name.equalsIgnoreCase("ZenmeLioFrequencyConfiguration")) {
	   return  ZenmeLioFrequencyConfiguration;
   }
   else if (name.equalsIgnoreCase("ZenmeLioAsyncONTime")) {
	   return  ZenmeLioAsyncONTime;
   }
   else if (name.equalsIgnoreCase("ZenmeLioAntennaReturnloss")) {
	   return  ZenmeLioAntennaReturnloss;
   }
   else if (name.equalsIgnoreCase("ZenmeLioMetadata")) {
	   return  ZenmeLioMetadata;
   }
   else if (name.equalsIgnoreCase("ZenmeLioStatsEnable")) {
	   return  ZenmeLioStatsEnable;
   }
   else if (name.equalsIgnoreCase("ZenmeLioReaderStats")) {
	   return  ZenmeLioReaderStats;
   }
   else {
      return -1;
   }
}



/**
 * Returns false for any name not listed, including one that differs from a listed name only in
 * case. It does not consult getValue, so the two lists must be kept in step.
 */
public boolean isValidName(String name) {
   if (name.equals("All")) {
      return true;
   }
   if (name.equals("ZenmeLioReaderConfiguration")) {
      return true;
   }
   if (name.equals("ZenmeLioRegionConfiguration")) {
      return true;
   }
   if (name.equals("ZenmeLioProtocolConfiguration")) {
      return true;
   }
   if (name.equals("ZenmeLioAntennaConfiguration")) {
      return true;
   }
   if (name.equals("ZenmeLioCurrentTime")) {
      return true;
   }
   if (name.equals("ZenmeLioDeDuplication")) {
      return true;
   }
   if (name.equals("ZenmeLioReaderModuleTemperature")) {
      return true;
   }
   if (name.equals("ZenmeLioAntennaDetection")) {
      return true;
   }
   if (name.equals("ZenmeLioLicenseKey")) {
      return true;
   }
   if (name.equals("ZenmeLioHopTime")) {
      return true;
   }
   if (name.equals("ZenmeLioAsyncOFFTime")) {
      return true;
   }
   if (name.equals("ZenmeLioLicensedFeatures")) {
      return true;
   }
   if (name.equals("ZenmeLioSelectedProtocols")) {
      return true;
   }
   if (name.equals("ThingMagicGEN2ProtocolExtension")) {
      return true;
   }
   if (name.equals("ZenmeLioRegulatoryConfiguration")) {
      return true;
   }
   if (name.equals("ZenmeLioFrequencyConfiguration")) {
      return true;
   }
   if (name.equals("ZenmeLioAsyncONTime")) {
      return true;
   }
   if (name.equals("ZenmeLioAntennaReturnloss")) {
      return true;
   }
   if (name.equals("ZenmeLioMetadata")) {
      return true;
   }
   if (name.equals("ZenmeLioStatsEnable")) {
      return true;
   }
   if (name.equals("ZenmeLioReaderStats")) {
      return true;
   }
   return false;
}

/**
 * returns length in bits of this LLRPBitType.
 * @return  length of this LLRPBitType, as integer value.
 */
public static int length() {
	// Delegates to UnsignedByte, so the encoded width is that of an unsigned byte however few
	// codes are defined.
	return UnsignedByte.length();
}

/**
 * returns the name of the enumeration for the given value.
 * @return name of enumeration.
 */
final private String getName(BigInteger value) {
	// Logs a warning on every call before narrowing. BigInteger.intValue keeps only the low 32
	// bits, so a very large value could narrow to a valid code.
	logger.warn("ZenmeLioControlConfiguration must convert BigInteger " + value + " to Integer value " + value.intValue() );
	return getName(value.intValue());
}

final private boolean isValidValue(BigInteger value) {
	logger.warn("ZenmeLioControlConfiguration must convert BigInteger " + value + " to Integer value " + value.intValue() );
	return isValidValue(value.intValue());
}

/**
 * Values are compared in turn and the first match wins. Every constant is distinct, so at most one
 * branch can match, and any other value falls through to the empty string.
 */
final public String getName(int value) {
   if (All == value) {
      return "All";
   }
   if (ZenmeLioReaderConfiguration == value) {
      return "ZenmeLioReaderConfiguration";
   }
   if (ZenmeLioRegionConfiguration == value) {
      return "ZenmeLioRegionConfiguration";
   }
   if (ZenmeLioProtocolConfiguration == value) {
      return "ZenmeLioProtocolConfiguration";
   }
   if (ZenmeLioAntennaConfiguration == value) {
      return "ZenmeLioAntennaConfiguration";
   }
   if (ZenmeLioCurrentTime == value) {
      return "ZenmeLioCurrentTime";
   }
   if (ZenmeLioDeDuplication == value) {
      return "ZenmeLioDeDuplication";
   }
   if (ZenmeLioReaderModuleTemperature == value) {
      return "ZenmeLioReaderModuleTemperature";
   }
   if (ZenmeLioAntennaDetection == value) {
      return "ZenmeLioAntennaDetection";
   }
   if (ZenmeLioLicenseKey == value) {
      return "ZenmeLioLicenseKey";
   }
   if (ZenmeLioHopTime == value) {
      return "ZenmeLioHopTime";
   }
   if (ZenmeLioAsyncOFFTime == value) {
      return "ZenmeLioAsyncOFFTime";
   }
   if (ZenmeLioLicensedFeatures == value) {
      return "ZenmeLioLicensedFeatures";
   }
   if (ZenmeLioSelectedProtocols == value) {
      return "ZenmeLioSelectedProtocols";
   }
   if (ZenmeLioGEN2ProtocolExtension == value) {
      return "ThingMagicGEN2ProtocolExtension";
   }
   if (ZenmeLioRegulatoryConfiguration == value) {
      return "ZenmeLioRegulatoryConfiguration";
   }
   if (ZenmeLioFrequencyConfiguration == value) {
      return "ZenmeLioFrequencyConfiguration";
   }
   if (ZenmeLioAsyncONTime == value) {
      return "ZenmeLioAsyncONTime";
   }
   if (ZenmeLioAntennaReturnloss == value) {
      return "ZenmeLioAntennaReturnloss";
   }
   if (ZenmeLioMetadata == value) {
      return "ZenmeLioMetadata";
   }
   if (ZenmeLioStatsEnable == value) {
      return "ZenmeLioStatsEnable";
   }
   if (ZenmeLioReaderStats == value) {
      return "ZenmeLioReaderStats";
   }
   return "";
}

/**
 * Accepts exactly the contiguous range 0 to 21, written as literals. For example, 21 returns true,
 * while 22 or -1 returns false.
 */
public boolean isValidValue(int value) {
    switch (value) {
        case 0: 
        case 1: 
        case 2: 
        case 3: 
        case 4: 
        case 5: 
        case 6: 
        case 7: 
        case 8: 
        case 9: 
        case 10: 
        case 11: 
        case 12: 
        case 13: 
        case 14: 
        case 15: 
        case 16: 
        case 17: 
        case 18: 
        case 19: 
        case 20: 
        case 21: 
			return true;
		default:
			return false;
    }
}
}
