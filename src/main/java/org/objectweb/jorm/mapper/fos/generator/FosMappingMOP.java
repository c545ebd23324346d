package org.objectweb.jorm.mapper.fos.generator;

import org.apache.velocity.context.Context;
import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.generator.api.MOP;
import org.objectweb.jorm.generator.lib.CommonHelper;
import org.objectweb.jorm.mapper.fos.metainfo.FosClassMapping;
import org.objectweb.jorm.type.api.PType;
import org.objectweb.util.monolog.api.Logger;
import org.objectweb.util.monolog.api.LoggerFactory;

/**
 * FosMappingMOP corresponding to the declared class in the fos mapping.
 * This class helps java code generation.
 */
public class FosMappingMOP extends CommonHelper implements MOP {

  /**
   * Constructor of the FosMappingMOP class. 
   * @param logger the logger to use
   */
  public FosMappingMOP(Logger logger) {
   	// Only the logger is set here. The logger factory stays unset until setLoggerFactory is
   	// called.
   	setLogger(logger);
  }

  /**
   * Puts this helper and the quote string into the Velocity context.
   */
  public void initContext(Context ctx, org.objectweb.jorm.metainfo.api.Class clazz, String projectName,
			  String mapperName) throws PException {
    // Templates reach this helper under the name "fosTools". "G" holds a single double-quote
    // character so templates can emit string literals.
    ctx.put("fosTools", this);
    ctx.put("G", "\"");
  }
  
  /**
   * Get the Velocimacros libraries file name that is one of the possible 
   * source for Velocity Engine.
   * @return an array of String containing Velocimacros library file names.
   */
  public String[] getTemplateLibraries() {
    // A new array is built on every call, so a caller may change it without affecting later calls.
    String[] libs = { "org/objectweb/jorm/mapper/fos/generator/FosMapping.vm" };
    return libs;
  }

  /**
   * The method returns the directory name of the class.
   * @param fcm FosClassMapping from which the directory name is to be extracted.
   * @param cn  The default directory name.
   */
  public String getDirName(FosClassMapping fcm, String cn) {
  	// With no directory name, cn is returned as given and unquoted. Otherwise the name becomes a
  	// quoted literal: data gives "data", quotes included.
  	if (fcm.getDirName() == null) return cn; 
  	return "\"" + fcm.getDirName() + "\"";
  }

  /**
   * For example, type code 4 gives "readInt". Any code outside 0 to 7 gives "readObject", whose
   * result then takes the cast from getSerObjectCast, such as "(Integer) " for code 12.
   */
  public String getSerRead(PType type) throws Exception {
    return "read" + getSer(type);
  }

  public String getSerWrite(PType type) throws Exception {
    return "write" + getSer(type);
  }
  
  // primitive type codes map to their stream method suffix, anything else is an object
  private String getSer(PType type) {
    switch(type.getTypeCode()) {
    case 0: return "Boolean";
    case 1: return "Char";
    case 2: return "Byte";
    case 3: return "Short";
    case 4: return "Int";
    case 5: return "Long";
    case 6: return "Float";
    case 7: return "Double";
    default: return "Object";
    }
  }
  
  // cast to apply to an object read from the stream, by object type code
  public String getSerObjectCast(PType type) {
    // Codes with no case, including 0 to 7, give an empty string, so no cast is emitted.
    switch(type.getTypeCode()) {
    case 8: return "(Boolean) ";
    case 9: return "(Character) ";
    case 10: return "(Byte) ";
    case 11: return "(Short) ";
    case 12: return "(Integer) ";
    case 13: return "(Long) ";
    case 14: return "(Float) ";
    case 15: return "(Double) ";
    case 16: return "(String) ";
    case 17: return "(Date) ";
    case 18: return "(char[]) ";
    case 19: return "(byte[]) ";
    case 20: return "(java.io.Serializable) ";
    case 21: return "(java.math.BigInteger) ";
    case 22: return "(java.math.BigDecimal) ";
    default: return "";
    }
  }
  
  /** Get the logger associated to this helper. */
  public Logger getLogger() { return logger; }

  /** Get the LoggerFactory used by this helper */
  public LoggerFactory getLoggerFactory() { return loggerFactory; }

  public void setLogger(Logger l) {
    logger = l;
  }
  
  public void setLoggerFactory(LoggerFactory lf) {
    // Fills in a logger only when none is set, so one given to the constructor or setLogger is
    // kept.
    loggerFactory = lf;
    if (loggerFactory != null && logger == null)
      logger = loggerFactory.getLogger(getClass().getName());
  }

}
