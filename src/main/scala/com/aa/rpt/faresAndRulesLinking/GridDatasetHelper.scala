/*
 * Writes Spark Datasets into the InsightEdge grid and reads them back, naming the grid collection
 * either by a class's simple name or by an explicit string. Reads build a bean encoder from the
 * class, so its fields must follow Java bean getters and setters to map onto grid columns.
 */
package com.aa.rpt.faresAndRulesLinking

import org.apache.spark.sql.{Dataset, Encoders, SaveMode, SparkSession}
import org.insightedge.spark.implicits.all._
import org.slf4j.LoggerFactory

object GridDatasetHelper {
  private val logger = LoggerFactory.getLogger(getClass)

  def saveDatasetToGrid[T] (ds: Dataset[T], classt: Class[T]): Unit = {
    // Overwrite replaces any existing collection of that name, and the simple name drops the
    // package, so same-named classes from different packages share one collection.
    ds.write.mode(SaveMode.Overwrite).grid(classt.getSimpleName)
  }
  def saveDatasetToGrid[T] (ds: Dataset[T], datasetCollectionName: String): Unit = {
    ds.write.mode(SaveMode.Overwrite).grid(datasetCollectionName)
  }

  def readDataset[T](sparksession: SparkSession, classt: Class[T]): Dataset[T] = {
    val encoder = Encoders.bean[T](classt)
    sparksession.read.grid(classt.getSimpleName).as[T](encoder)
  }

  def readDataset[T](sparksession: SparkSession, classt: Class[T], datasetCollectionName: String): Dataset[T] = {
    val encoder = Encoders.bean[T](classt)
    sparksession.read.grid(datasetCollectionName).as[T](encoder)
  }

}
