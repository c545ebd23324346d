package org.objectweb.jorm.mapper.fos.generator;

import org.objectweb.jorm.api.PException;
import org.objectweb.jorm.compiler.api.JormCompilerParameter;
import org.objectweb.jorm.generator.api.MOP;
import org.objectweb.jorm.generator.api.MOPFactory;
import org.objectweb.jorm.util.api.Loggable;
import org.objectweb.util.monolog.api.Logger;
import org.objectweb.util.monolog.api.LoggerFactory;

/**
 * The class creates MOP instances and configure them.
 */
public class FosMOPFactory implements MOPFactory, Loggable {

  /**
   * The logger associated to this factory
   */
  private Logger logger;

  /** Get the logger associated to this factory. */
  public Logger getLogger() { return logger; }

  /** The LoggerFactory used by this factory */
  private LoggerFactory loggerFactory;

  /** Get the LoggerFactory used by this factory */
  public LoggerFactory getLoggerFactory() { return loggerFactory; }
  
  /** Set the logger associated to this factory. */
  public void setLogger(Logger l) { this.logger = l; }

  /** Set the LoggerFactory used by this factory */
  public void setLoggerFactory(LoggerFactory lf) {
    loggerFactory = lf;
    if (logger == null && loggerFactory != null) {
      logger = loggerFactory.getLogger(getClass().getName());
    }
  }

  /**
   * Returns a new mapping MOP that uses the logger of this factory.
   */
  public MOP createMappingMOP(JormCompilerParameter cp,
			      String mappername) throws PException {
    // cp and mappername are not used. Each MOP receives the logger held at this moment, which is
    // null if none has been set yet.
    return new FosMappingMOP(logger);
  }

}
