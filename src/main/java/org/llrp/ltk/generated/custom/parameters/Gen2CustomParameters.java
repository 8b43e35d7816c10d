/*
 * Models a vendor Custom parameter that groups up to five typed sub-parameters, each optional,
 * plus trailing nested Custom parameters. encodeBinarySpecific appends only the sub-parameters
 * that are set. decodeBinarySpecific rebuilds them by testing the next header's type against each
 * expected type in turn and advances only on a match. This makes the shared order of encoder and
 * decoder essential: a sub-parameter placed out of order fails every later type check and is read
 * as a generic Custom. XML encoding names each child after its class's simple name, which is the
 * name decodeXML looks up.
 */
package org.llrp.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * Vendor Custom parameter with subtype 7. It holds five optional sub-parameters in a fixed order
 * (Gen2Q, ZenmeLioTargetStrategy, Gen2T4Param, InitQ, sendSelect), followed by any nested Custom
 * parameters.
 */
public class Gen2CustomParameters extends Custom {
   /**
    * Equals the subtype that the no-argument and XML constructors store; the bit-list constructors
    * take it from the decoded bits.
    */
   public static final int PARAMETER_SUBTYPE = 7; 
   private static final Logger LOGGER = Logger.getLogger(Gen2CustomParameters.class);
   private Gen2Q gen2Q;
   private ZenmeLioTargetStrategy zenmeLioTargetStrategy;
   private Gen2T4Param gen2T4Param;
   private InitQ initQ;
   private sendSelect sendSelectParam;
   /**
    * Nested Custom parameters after the typed ones; null means none are written.
    */
   private java.util.List<Custom> customList;

   public Gen2CustomParameters() {
      customList = new LinkedList();
      this.vendorIdentifier = new UnsignedInteger(26554);
      this.parameterSubtype = new UnsignedInteger(7);
   }

   /**
    * XML carries no vendor or subtype, so both are set before decodeXML runs.
    */
   public Gen2CustomParameters(Element element) throws InvalidLLRPMessageException {
      this.customList = new LinkedList();
      this.vendorIdentifier = new UnsignedInteger(26554);
      this.parameterSubtype = new UnsignedInteger(7);
      this.decodeXML(element);
   }

   /**
    * Passes a generic Custom through its bit encoding so the typed sub-parameters are parsed out
    * of it. decodeBinarySpecific then sets vendor and subtype from those bits.
    */
   public Gen2CustomParameters(Custom custom) {
      this.customList = new LinkedList();
      this.decodeBinary(custom.encodeBinary());
   }

   public Gen2CustomParameters(LLRPBitList list) {
      this.customList = new LinkedList();
      this.decodeBinary(list);
   }

   /**
    * A null sub-parameter is left out entirely, not written empty. The decoder notices the gap by
    * reading the next header's type.
    */
   public LLRPBitList encodeBinarySpecific() {
      LLRPBitList list = new LLRPBitList();
      if (this.vendorIdentifier == null) {
         LOGGER.warn(" " + "vendorIdentifier" + " not set");
      }

      list.append(this.vendorIdentifier.encodeBinary());
      if (this.parameterSubtype == null) {
         LOGGER.warn(" " + "parameterSubtype" + " not set");
      }

      list.append(this.parameterSubtype.encodeBinary());
      if (this.gen2Q != null) {
         LOGGER.info(" gen2Q not set");
         list.append(this.gen2Q.encodeBinary());
      }

      if (this.zenmeLioTargetStrategy != null) {
         LOGGER.info(" zenmeLioTargetStrategy not set");
         list.append(this.zenmeLioTargetStrategy.encodeBinary());
      }

      if (this.gen2T4Param != null) {
         LOGGER.info(" gen2T4Param not set");
         list.append(this.gen2T4Param.encodeBinary());
      }

      if (this.initQ != null) {
         LOGGER.info(" initQ not set");
         list.append(this.initQ.encodeBinary());
      }

      if (this.sendSelectParam != null) {
         LOGGER.info(" sendSelect not set");
         list.append(this.sendSelectParam.encodeBinary());
      }

      if (this.customList == null) {
         LOGGER.info(" " + "customList" + " not set");
         return list;
      }

      // Nested customs go last, after every typed sub-parameter, where the decoder's final loop
      // expects them.
      java.util.Iterator iterator = this.customList.iterator();

      while(iterator.hasNext()) {
         Custom param = (Custom)iterator.next();
         list.append(param.encodeBinary());
      }

      return list;
   }

   public Content encodeXML(String name, Namespace nameSpace) {
      Namespace namespace = Namespace.getNamespace("zenmelio", "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
      Element res = new Element(name, namespace);
      if (this.gen2Q == null) {
         LOGGER.info("gen2Q not set");
      } else {
         // getSimpleName yields names such as Gen2Q or sendSelect, which match the child names
         // decodeXML searches for.
         res.addContent(this.gen2Q.encodeXML(this.gen2Q.getClass().getSimpleName(), namespace));
      }

      if (this.zenmeLioTargetStrategy == null) {
         LOGGER.info("zenmeLioTargetStrategy not set");
      } else {
         res.addContent(this.zenmeLioTargetStrategy.encodeXML(this.zenmeLioTargetStrategy.getClass().getSimpleName(), namespace));
      }

      if (this.gen2T4Param == null) {
         LOGGER.info("gen2T4Param not set");
      } else {
         res.addContent(this.gen2T4Param.encodeXML(this.gen2T4Param.getClass().getSimpleName(), namespace));
      }

      if (this.initQ == null) {
         LOGGER.info("initQ not set");
      } else {
         res.addContent(this.initQ.encodeXML(this.initQ.getClass().getSimpleName(), namespace));
      }

      if (this.sendSelectParam == null) {
         LOGGER.info("sendSelect not set");
      } else {
         res.addContent(this.sendSelectParam.encodeXML(this.sendSelectParam.getClass().getSimpleName(), namespace));
      }

      if (this.customList == null) {
         LOGGER.info("customList not set");
      } else {
         java.util.Iterator iterator = this.customList.iterator();

         while(iterator.hasNext()) {
            Custom custom = (Custom)iterator.next();
            // The package prefix is removed, so a plain Custom is written as a Custom element, the
            // name decodeXML collects.
            res.addContent(custom.encodeXML(custom.getClass().getName().replaceAll(custom.getClass().getPackage().getName() + ".", ""), namespace));
         }
      }

      return res;
   }

   protected void decodeBinarySpecific(LLRPBitList list) {
      // Holds the last length worked out. It is applied only when the type just read matches, so a
      // value left over from a failed check is never used to advance.
      int parameterlength = 0;
      int valueBox = 0;
      this.vendorIdentifier = new UnsignedInteger(list.subList(valueBox, UnsignedInteger.length()));
      valueBox += UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(list.subList(valueBox, UnsignedInteger.length()));
      valueBox += UnsignedInteger.length();
      // Assigned in both branches of every header check below, so it always holds the type at
      // valueBox before the comparison.
      SignedShort typeNum;
      // a set first bit marks a TV parameter; otherwise a TLV header carries type and length
      if (valueBox < list.length()) {
         // In a TLV header, bits valueBox+6 to +16 hold the 10-bit type and bits +16 to +32 the
         // byte length. A length field of 10 therefore hands 80 bits to the Gen2Q constructor and
         // skips them. A TV header has no length field, so its size comes from Gen2Q.length().
         if (list.get(valueBox)) {
            typeNum = new SignedShort(list.subList(valueBox + 1, 7));
         } else {
            typeNum = new SignedShort(list.subList(valueBox + 6, 10));
            parameterlength = new UnsignedShort(list.subList(valueBox + 16, UnsignedShort.length())).toShort() * 8;
         }

         if (typeNum.equals(Gen2Q.TYPENUM)) {
            if (list.get(valueBox)) {
               parameterlength = Gen2Q.length();
            }

            this.gen2Q = new Gen2Q(list.subList(valueBox, parameterlength));
            valueBox += parameterlength;
         } else {
            // On a mismatch valueBox stays put, so the same header is tested again for the next
            // expected sub-parameter. For example, with no Gen2Q present, a ZenmeLioTargetStrategy
            // header is still picked up by the following block.
            LOGGER.info("parameter " + this.gen2Q + " not set");
         }
      }

      // Same check for the second slot. These blocks must stay in the order encodeBinarySpecific
      // writes.
      if (valueBox < list.length()) {
         if (list.get(valueBox)) {
            typeNum = new SignedShort(list.subList(valueBox + 1, 7));
         } else {
            typeNum = new SignedShort(list.subList(valueBox + 6, 10));
            parameterlength = new UnsignedShort(list.subList(valueBox + 16, UnsignedShort.length())).toShort() * 8;
         }

         if (typeNum.equals(ZenmeLioTargetStrategy.TYPENUM)) {
            if (list.get(valueBox)) {
               parameterlength = ZenmeLioTargetStrategy.length();
            }

            this.zenmeLioTargetStrategy = new ZenmeLioTargetStrategy(list.subList(valueBox, parameterlength));
            valueBox += parameterlength;
         } else {
            LOGGER.info("parameter " + this.zenmeLioTargetStrategy + " not set");
         }
      }

      if (valueBox < list.length()) {
         if (list.get(valueBox)) {
            typeNum = new SignedShort(list.subList(valueBox + 1, 7));
         } else {
            typeNum = new SignedShort(list.subList(valueBox + 6, 10));
            parameterlength = new UnsignedShort(list.subList(valueBox + 16, UnsignedShort.length())).toShort() * 8;
         }

         if (typeNum.equals(Gen2T4Param.TYPENUM)) {
            if (list.get(valueBox)) {
               parameterlength = Gen2T4Param.length();
            }

            this.gen2T4Param = new Gen2T4Param(list.subList(valueBox, parameterlength));
            valueBox += parameterlength;
         } else {
            LOGGER.info("parameter " + this.gen2T4Param + " not set");
         }
      }

      if (valueBox < list.length()) {
         if (list.get(valueBox)) {
            typeNum = new SignedShort(list.subList(valueBox + 1, 7));
         } else {
            typeNum = new SignedShort(list.subList(valueBox + 6, 10));
            parameterlength = new UnsignedShort(list.subList(valueBox + 16, UnsignedShort.length())).toShort() * 8;
         }

         if (typeNum.equals(InitQ.TYPENUM)) {
            if (list.get(valueBox)) {
               parameterlength = InitQ.length();
            }

            this.initQ = new InitQ(list.subList(valueBox, parameterlength));
            valueBox += parameterlength;
         } else {
            LOGGER.info("parameter " + this.initQ + " not set");
         }
      }

      if (valueBox < list.length()) {
         if (list.get(valueBox)) {
            typeNum = new SignedShort(list.subList(valueBox + 1, 7));
         } else {
            typeNum = new SignedShort(list.subList(valueBox + 6, 10));
            parameterlength = new UnsignedShort(list.subList(valueBox + 16, UnsignedShort.length())).toShort() * 8;
         }

         if (typeNum.equals(sendSelect.TYPENUM)) {
            if (list.get(valueBox)) {
               parameterlength = sendSelect.length();
            }

            this.sendSelectParam = new sendSelect(list.subList(valueBox, parameterlength));
            valueBox += parameterlength;
         } else {
            LOGGER.info("parameter " + this.sendSelectParam + " not set");
         }
      }

      // Whatever bits remain are read as TLV Custom parameters, including any typed sub-parameter
      // that appeared out of order.
      this.customList = new LinkedList();

      while(valueBox < list.length()) {
         new SignedShort(list.subList(valueBox + 6, 10));
         // Byte length scaled to bits, as in the typed blocks.
         int parameterLength = new UnsignedShort(list.subList(valueBox + 16, 16)).toShort() * 8;
         // A zero length would leave valueBox unchanged and repeat forever; a length past the end
         // would take subList beyond list.
         if (parameterLength <= 0 || parameterLength > list.length() - valueBox) {
            throw new IllegalArgumentException("invalid Custom parameter length " + parameterLength);
         }
         this.customList.add(new Custom(list.subList(valueBox, parameterLength)));
         valueBox += parameterLength;
      }

   }

   /**
    * Each child lookup is optional. A missing one is logged and leaves its field unchanged, so
    * values set before this call remain. customList, by contrast, is always replaced by a fresh
    * list built from the Custom children found.
    */
   public void decodeXML(Element element) throws InvalidLLRPMessageException {
      Element e = element.getChild("Gen2Q", element.getNamespace());
      if (e != null) {
         this.gen2Q = new Gen2Q(e);
         LOGGER.info("setting parameter gen2Q for parameter Gen2CustomParameters");
      } else {
         LOGGER.info("Gen2CustomParameters misses non optional parameter of type gen2Q");
      }

      e = element.getChild("ZenmeLioTargetStrategy", element.getNamespace());
      if (e != null) {
         this.zenmeLioTargetStrategy = new ZenmeLioTargetStrategy(e);
         LOGGER.info("setting parameter zenmeLioTargetStrategy for parameter Gen2CustomParameters");
      } else {
         LOGGER.info("Gen2CustomParameters misses non optional parameter of type zenmeLioTargetStrategy");
      }

      e = element.getChild("Gen2T4Param", element.getNamespace());
      if (e != null) {
         this.gen2T4Param = new Gen2T4Param(e);
         LOGGER.info("setting parameter gen2T4Param for parameter Gen2CustomParameters");
      } else {
         LOGGER.info("Gen2CustomParameters misses non optional parameter of type gen2T4Param");
      }

      e = element.getChild("InitQ", element.getNamespace());
      if (e != null) {
         this.initQ = new InitQ(e);
         LOGGER.info("setting parameter initQ for parameter Gen2CustomParameters");
      } else {
         LOGGER.info("Gen2CustomParameters misses non optional parameter of type initQ");
      }

      e = element.getChild("sendSelect", element.getNamespace());
      if (e != null) {
         this.sendSelectParam = new sendSelect(e);
         LOGGER.info("setting parameter sendSelect for parameter Gen2CustomParameters");
      } else {
         LOGGER.info("Gen2CustomParameters misses non optional parameter of type sendSelect");
      }

      this.customList = new LinkedList();
      List elements = element.getChildren("Custom", element.getNamespace());
      if (elements != null && !elements.isEmpty()) {
         java.util.Iterator iterator = elements.iterator();

         while(iterator.hasNext()) {
            Element elem = (Element)iterator.next();
            this.customList.add(new Custom(elem));
            LOGGER.debug("adding Custom to customList ");
         }
      } else {
         LOGGER.info("Gen2CustomParameters misses non optional parameter of type customList");
      }

   }

   public void setGen2Q(Gen2Q gen2Q) {
      this.gen2Q = gen2Q;
   }

   public void setZenmeLioTargetStrategy(ZenmeLioTargetStrategy zenmeLioTargetStrategy) {
      this.zenmeLioTargetStrategy = zenmeLioTargetStrategy;
   }

   public void setGen2T4Param(Gen2T4Param gen2T4Param) {
      this.gen2T4Param = gen2T4Param;
   }

   public void setInitQ(InitQ initQ) {
      this.initQ = initQ;
   }

   public void setSendSelect(sendSelect sendSelectParam) {
      this.sendSelectParam = sendSelectParam;
   }

   public void setCustomList(java.util.List<Custom> customList) {
      this.customList = customList;
   }

   public Gen2Q getGen2Q() {
      return this.gen2Q;
   }

   public ZenmeLioTargetStrategy getZenmeLioTargetStrategy() {
      return this.zenmeLioTargetStrategy;
   }

   public Gen2T4Param getGen2T4Param() {
      return this.gen2T4Param;
   }

   public InitQ getInitQ() {
      return this.initQ;
   }

   public sendSelect getSendSelect() {
      return this.sendSelectParam;
   }

   /**
    * Returns the stored list itself, so edits made through it show up in later encodings.
    */
   public java.util.List<Custom> getCustomList() {
      return this.customList;
   }

   /**
    * Creates the list lazily when it is null, for example after setCustomList(null).
    */
   public void addToCustomList(Custom customListItem) {
      if (this.customList == null) {
         this.customList = new LinkedList();
      }

      this.customList.add(customListItem);
   }

   public static Integer length() {
      return 0;
   }

   public String getName() {
      return "Gen2CustomParameters";
   }
}
