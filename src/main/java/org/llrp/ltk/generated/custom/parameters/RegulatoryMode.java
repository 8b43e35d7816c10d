/*
 * Represents a vendor Custom parameter, subtype 164, that carries one modeParam enumeration value
 * followed by any number of nested Custom sub-parameters. Objects come from the no-argument
 * constructor with the identity fields preset, from XML through decodeXML, from an LLRPBitList, or
 * from a generic Custom that is encoded and then decoded again. The binary encoder and decoder
 * walk the same field order: vendorIdentifier, parameterSubtype, modeParam, then the
 * sub-parameters. encodeXML requires modeParam and writes everything into one fixed prefixed
 * namespace.
 */
package org.llrp.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.exceptions.MissingParameterException;
import org.llrp.ltk.generated.custom.enumerations.ZenmeLioRegulatoryMode;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 *An LLRP Parameter Class
 */

public class RegulatoryMode extends Custom{
	/**
	 * Written into parameterSubtype by the constructors that preset identity, so that encoded
	 * output is tagged as this parameter rather than a sibling subtype.
	 */
	public static final int PARAMETER_SUBTYPE =164;

	private static final Logger LOGGER = Logger.getLogger(RegulatoryMode.class);

	/**
	 * Required for XML output, where a null value raises MissingParameterException. Its binary
	 * width is whatever its type's static length() returns.
	 */
	protected ZenmeLioRegulatoryMode modeParam;
	
	/**
	 * Holds nested sub-parameters. Decoding replaces the list, setCustomList keeps the caller's
	 * reference, and addToCustomList creates a list when it is null.
	 */
	private List<Custom> customList = new LinkedList<Custom>();
	

	/**
	 * Constructor for an empty RegulatoryMode object.
	 */
	public RegulatoryMode() {
		super();		
		vendorIdentifier = new UnsignedInteger(26554);
		// Without these presets an empty object would have no identity to encode, since decodeXML
		// never reads these two fields.
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}
    
	 /**
     * Constructor with an XML Element/DOM implementation.
     *
     * @param element
     * @throws InvalidLLRPMessageException
     */
	 public RegulatoryMode(Element element) throws InvalidLLRPMessageException {
		super();		
		vendorIdentifier = new UnsignedInteger(26554);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
		// Only the ModeParam and Custom children are read; the identity set above is kept.
		decodeXML(element);
	 }
	/**
	 * Constructor converting a generic Custom parameter.
	 */
	public RegulatoryMode(Custom p) {
		super();		
		// Encoding p and decoding the bits copies p's vendorIdentifier and parameterSubtype as
		// well as its body.
		decodeBinary(p.encodeBinary());
	}

	/**
	 * Constructor with encoded binary representation.
	 * @param binary
	 */
	public RegulatoryMode(LLRPBitList binary) {
		// Every field, including the identity, is taken from the given bits.
		decodeBinary(binary);
	}

	/**
     * Encode all fields and sub-parameters
     * in binary format.
     *
     * @return encoded binary data
     */
    @Override
    public LLRPBitList encodeBinarySpecific() {
    	
    	// Output order: 32-bit vendorIdentifier, 32-bit parameterSubtype, modeParam's bits, then
    	// each sub-parameter's full encoding.
    	LLRPBitList result = new LLRPBitList();
        if (this.vendorIdentifier == null)
            LOGGER.warn(" vendorIdentifier not set");
        result.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null)
            LOGGER.warn(" parameterSubtype not set");
        result.append(this.parameterSubtype.encodeBinary());
        if (this.modeParam == null)
            LOGGER.warn(" modeParam not set");
        result.append(this.modeParam.encodeBinary());
		
        // A null list is only logged, so nothing follows modeParam in the output.
        if (this.customList == null)
            LOGGER.info(" customList not set");
        else
        for(Custom e:this.customList) {
            result.append(e.encodeBinary());
        }
    	return result;
    }

    @Override
    public Content encodeXML(String name, Namespace namespace) {
    	// The caller's namespace is not used; the element and its children all use this fixed
    	// prefixed namespace.
    	Namespace zenmelioNamespace = Namespace.getNamespace("zenmelio",
				"http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
		Element thisElement = new Element(name, zenmelioNamespace);
    	
        if (this.modeParam != null)
            thisElement.addContent(this.modeParam.encodeXML("ModeParam",zenmelioNamespace));
        else {
            LOGGER.warn(" modeParam not set");
            throw new MissingParameterException(" modeParam not set");
        }

        
        // Child element names come from deleting the package prefix from each class name; a
        // generic Custom becomes "Custom".
        if (this.customList == null)
            LOGGER.info("customList not set");
        else
            for(Custom e:this.customList)
                thisElement.addContent(e.encodeXML(e.getClass().getName().replaceAll(e.getClass().getPackage().getName()+".", ""),zenmelioNamespace));
        

        return thisElement;
    }

	/**
	 * 
	 * Decode all fields and sub-parameters
	 * from binary encoded data.
	 *
	 * @param binary
	 */
	@Override
	protected void decodeBinarySpecific(LLRPBitList binary) {

		// vendorIdentifier takes bits 0-31 and parameterSubtype bits 32-63. modeParam follows at
		// 64 for ZenmeLioRegulatoryMode.length() bits, and sub-parameters start after it.
		int currentPos = 0;
        this.vendorIdentifier = new UnsignedInteger(binary.subList(currentPos, UnsignedInteger.length()));
        currentPos += UnsignedInteger.length();
        
        this.parameterSubtype = new UnsignedInteger(binary.subList(currentPos, UnsignedInteger.length()));
        currentPos += UnsignedInteger.length();
		
		this.modeParam = new ZenmeLioRegulatoryMode(binary.subList(currentPos,ZenmeLioRegulatoryMode.length()));
		currentPos += ZenmeLioRegulatoryMode.length();

		
		// Starting a new list means a second decode does not keep sub-parameters from an earlier
		// one.
		this.customList = new LinkedList<Custom>();
		
		// Each sub-parameter's byte length sits in the 16 bits starting 16 bits past its start.
		// For example, a length of 8 bytes gives 64 bits, and currentPos moves 64 bits on.
		while (currentPos < binary.length()) {
		    new SignedShort(binary.subList(currentPos + 6, 10));


		    // sub-parameter length in bytes, converted to bits
		    int bitlen = new UnsignedShort(binary.subList(currentPos + 16, 16))
		            .toShort() * 8;
		    // A length of zero or below would leave currentPos where it is, so the loop stops
		    // instead of repeating the same slice.
		    if (bitlen <= 0) {
		        LOGGER.warn("invalid sub-parameter length " + bitlen);
		        break;
		    }

		    // Slices are kept as generic Custom objects; no subtype-specific class is rebuilt
		    // here.
		    this.customList.add(new Custom(binary.subList(currentPos, bitlen)));
		    currentPos += bitlen;

		}

	}

    @Override
    public void decodeXML(Element element) throws InvalidLLRPMessageException {
        // If ModeParam is absent, modeParam keeps its old value, null on a new object, and
        // encodeXML will then throw.
        Element modeParamElement = element.getChild("ModeParam",element.getNamespace());
        if (modeParamElement != null) {
                this.modeParam = new ZenmeLioRegulatoryMode(modeParamElement);
            }
            
        this.customList = new LinkedList<Custom>();
        // Only Custom children in the element's own namespace are collected. None is logged at
        // info level and not treated as an error.
        List<Element> customList = element.getChildren("Custom",element.getNamespace());
        if(customList==null || customList.isEmpty()) {
             LOGGER.info("RegulatoryMode misses non optional parameter of type customList");
        } else {
            for(Element e:customList) {
                this.customList.add(new Custom(e));
                LOGGER.debug("adding Custom to customList ");
            }
        }
        
    }

	/**
	* Set the modeParam field.
	* @param modeParam
	*/
	public void setModeParam(ZenmeLioRegulatoryMode modeParam){
		this.modeParam = modeParam;
	}
	/**
	* Set the customList field.
	* @param customList
	*/
	public void setCustomList(List<Custom> customList){
		// Stores the reference itself, so later edits by the caller change what gets encoded.
		this.customList = customList;
	}
	/**
	 * The modeParam parameter
	 * @return modeParam
	 */
	public ZenmeLioRegulatoryMode getModeParam(){
		return modeParam;
	}
	/**
	 * The customList parameter
	 * @return customList
	 */
	public List<Custom> getCustomList(){
		return customList;
	}
	/**
	 * Add a parameter to the customList
	 * 
	*/
	public void addToCustomList(Custom customList){
		// Guards against a list left null by setCustomList(null).
		if(this.customList==null)
			this.customList = new LinkedList<Custom>();
		this.customList.add(customList);
	}
	/**
	 * Returns 0 because there is no fixed size: the encoded length grows with the sub-parameters.
	 */
	public static Integer length(){
		return 0;
	}

    @Override
    public String getName() {
        return "RegulatoryMode";
    }

    

}
