/*
 * Builds one shared Spark session and Java context when the object is first accessed, configured
 * from the faresAndRules properties. Boolean properties choose Kryo serialization with the fares
 * and rules classes registered, a local master, and InsightEdge grid binding. The application name
 * is set and the session obtained only after these choices are applied.
 */
package com.aa.rpt.faresAndRulesLinking

/**
  *  Shared spark configuration, session and context built from the faresAndRules properties
  */

object SparkObjects {

  import org.insightedge.spark.context.InsightEdgeConfig
  import org.insightedge.spark.implicits.all._

  import org.apache.spark.SparkConf
  import org.apache.spark.api.java.JavaSparkContext
  import org.apache.spark.sql.SparkSession
  import java.lang.invoke.MethodHandles
  import com.aa.rpt.faresAndRules.{InternationalFareAndRules, InternationalFare,Record1,Record2,Record3,Record2Footnote,Record3Cat14}
  import org.slf4j.LoggerFactory

  import java.util.ResourceBundle

  private val logger = LoggerFactory.getLogger(MethodHandles.lookup.lookupClass)
  logger.info("Completed initializing logger")
  //load resource bundle faresAndRules.properties which contains file locations
  val faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules")

  val ieConfig = InsightEdgeConfig(faresAndRulesProperties.getString("space-name"))

  val sparkConf = new SparkConf()
  var sparkSessionBuilder=SparkSession.builder
  // Each flag must read true or false in any letter case. Any other text makes toBoolean throw,
  // and object initialization fails.
  if(faresAndRulesProperties.getString("useKryoSerializer").toBoolean){
    sparkConf.set("spark.serializer", "org.apache.spark.serializer.KryoSerializer" )
    logger.info("initialized spark using org.apache.spark.serializer.KryoSerializer ")
    sparkConf.registerKryoClasses(Array(classOf[InternationalFareAndRules],classOf[InternationalFare],classOf[Record1],classOf[Record2],classOf[Record2Footnote],classOf[Record3],classOf[Record3Cat14]))
    sparkSessionBuilder=sparkSessionBuilder.config(sparkConf)
  }
  if(faresAndRulesProperties.getString("isUnitTestConfig").toBoolean){
    sparkConf.setMaster("local")//only for testing purposes
    // The builder copies the SparkConf entries at the moment config is called, so it is applied
    // again here to carry the local master added after the Kryo call. If neither flag is set, the
    // conf is never applied.
    sparkSessionBuilder=sparkSessionBuilder.config(sparkConf)
  }
  logger.info("initialized spark spark session with SparkConf")

  if(faresAndRulesProperties.getString("useGrid").toBoolean){
    sparkSessionBuilder=sparkSessionBuilder.insightEdgeConfig(ieConfig)
    logger.info("intialized spark session with Insight Edge Config")
  }

  /**
   * getOrCreate returns any session already active in this JVM instead of building a new one.
   */
  val sparkSession = sparkSessionBuilder.appName(MethodHandles.lookup.lookupClass.getName)
      .getOrCreate()

  val sparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext)

  // Logs every runtime config entry, which shows which of the flag settings took effect.
  logger.info("spark configs:" + sparkSession.conf.getAll.mkString(","))

}
