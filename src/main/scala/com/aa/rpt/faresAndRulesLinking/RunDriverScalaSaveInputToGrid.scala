/*
 * Reads the current and previous fares and rules text files named in the faresAndRules properties
 * into RDDs and merges them into fares input and rules input built from three record inputs. The
 * linker then joins the two inputs for today's date. When the advance purchase filter is enabled
 * and its day count is valid, a filtered result is also written as text to the output directory.
 * The linked result, the linker's three record RDDs and its fare RDD are then saved to the
 * InsightEdge data grid, and the elapsed time is logged.
 */
package com.aa.rpt.faresAndRulesLinking

import java.lang.invoke.MethodHandles
import java.time.{Duration, LocalDate}
import java.util.ResourceBundle

import com.aa.rpt.faresAndRulesPreLinking.FaresAndRulesLinkingInputCreator
import org.apache.spark.api.java.JavaSparkContext
import org.apache.spark.sql.SparkSession
import org.insightedge.spark.context.InsightEdgeConfig
import org.insightedge.spark.implicits.all._
import org.slf4j.LoggerFactory
/**
  * Driver for mainframe fares and rules linking process. Responisble for spark initialzation
  * and running linking
  */
object RunDriverScalaSaveInputToGrid {

  //load resource bundle faresAndRules.properties which contains file locations
  private val faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules")

  private val logger = LoggerFactory.getLogger(MethodHandles.lookup.lookupClass)

  /**
   * Set when the object is first initialized, before main runs, so the logged duration also covers
   * Spark startup, reading, linking and saving.
   */
  private val start = java.time.LocalDateTime.now
  logger.info("Completed initializing logger")

  //main driver for linking process
  def main(argv: Array[String]) = {

    // The space name is fixed here, while SparkObjects reads it from the space-name property.
    val ieConfig = InsightEdgeConfig("FaresAndRules-space")

    val sparkSession = SparkSession.builder()
      .appName(MethodHandles.lookup.lookupClass.getName)
      .insightEdgeConfig(ieConfig)
      .getOrCreate()

    val sparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext)

    val faresFilename = faresAndRulesProperties.getString("faresFilename")
    val rulesFilename = faresAndRulesProperties.getString("rulesFilename")
    val previousFaresFilename = faresAndRulesProperties.getString("previousFaresFilename")
    val previousRulesFilename = faresAndRulesProperties.getString("previousRulesFilename")
    val outputDir=faresAndRulesProperties.getString("outputDir")

    val faresTextRdd=(new SparkHelper).getRddOfStrings(faresFilename)
    val rulesTextRdd=(new SparkHelper).getRddOfStrings(rulesFilename)

    val previousfaresTextRdd=(new SparkHelper).getRddOfStrings(previousFaresFilename)
    val previousRulesTextRdd=(new SparkHelper).getRddOfStrings(previousRulesFilename)

    val inputMerger =  new FaresAndRulesLinkingInputCreator(previousfaresTextRdd,previousRulesTextRdd, faresTextRdd, rulesTextRdd)
    val mergedFaresTextRdd=inputMerger.createFaresInput()
    var mergedRulesTextRdd=inputMerger.createRecord1Input()
    // Each record input is placed before the earlier union, so the final partition order is record
    // 3 rows, then record 2, then record 1.
    mergedRulesTextRdd=inputMerger.createRecord2Input().union(mergedRulesTextRdd)
    mergedRulesTextRdd=inputMerger.createRecord3Input().union(mergedRulesTextRdd)

    val linkedFaresAndRules=new RddOfStringsFareToRulesLinker(
      mergedFaresTextRdd
      ,mergedRulesTextRdd
      ,'I'
      ,sparkSession
      ,sparkContext)
    // The link date is taken from the system clock when this line runs.
    val faresAndRulesRdd = linkedFaresAndRules.link(LocalDate.now())

    //filter linked rdd by advance purchase date range and save as text
    if(java.lang.Boolean.valueOf(faresAndRulesProperties.getString("useAdvancePurchaseFilter")) && faresAndRulesProperties.getString("APOutputNumberDaysFollowingStartDate").matches("[0-3][0-9][0-9]") ){
      logger.info("filtering by AP dates")
      val numberOfDays=Integer.valueOf(faresAndRulesProperties.getString("APOutputNumberDaysFollowingStartDate"))
      // For 030 the range is 1 through 30, and 000 gives an empty list.
      val rangeIntegers=(1 to numberOfDays).toList
      import scala.collection.JavaConverters._
      // The cast succeeds because the converted list already holds boxed java.lang.Integer values
      // at runtime.
      val listIntegers = rangeIntegers.asJava.asInstanceOf[java.util.List[Integer]]
      linkedFaresAndRules
        .doAPLocationAndPerTravelDateRange(faresAndRulesRdd, listIntegers)
        .saveAsTextFile(outputDir)
    }

    //save the created data to the data grid
    faresAndRulesRdd.rdd.saveToGrid()
    // The record and fare RDDs are taken from the linker and are saved whether or not the filtered
    // text output was written.
    linkedFaresAndRules.getRecord1Rdd.rdd.saveToGrid()
    linkedFaresAndRules.getRecord2Rdd.rdd.saveToGrid()
    linkedFaresAndRules.getRecord3Rdd.rdd.saveToGrid()

    linkedFaresAndRules.getFareRdd.rdd.saveToGrid()

    logger.info("link runtime duration: " + Duration.between(start, java.time.LocalDateTime.now).toString)
  }
}
