// Stand-in for InsightEdge and its data grid, which no registry here serves. A space is the folder
// <java.io.tmpdir>/insightedge/<space name>; RDDs are kept there as object files in the folder of
// their element class's full name, DataFrames as parquet in the folder of their collection name.
package org.insightedge.spark

import java.io.File
import java.util.UUID

import org.apache.spark.SparkContext
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.{DataFrame, DataFrameReader, DataFrameWriter, Encoders, SparkSession}
import org.insightedge.spark.context.InsightEdgeConfig

import scala.reflect.{ClassTag, classTag}

object implicits {
  private val SpaceNameKey = "spark.insightedge.space.name"

  private def folder(sc: SparkContext, name: String): File =
    new File(System.getProperty("java.io.tmpdir"), s"insightedge/${sc.getConf.get(SpaceNameKey)}/$name")

  private def classFolder[T: ClassTag](sc: SparkContext): File = folder(sc, classTag[T].runtimeClass.getName)

  trait BasicImplicits {
    implicit class SparkContextGrid(sc: SparkContext) {
      def gridRdd[T: ClassTag](): RDD[T] = {
        val stored = classFolder[T](sc)
        if (stored.exists) sc.objectFile[T](stored.getPath + "/*") else sc.emptyRDD[T]
      }

      def gridSql[T: ClassTag](sqlWhereClause: String): RDD[T] = {
        val encoder = Encoders.bean(classTag[T].runtimeClass.asInstanceOf[Class[T]])
        SparkSession.active.createDataset(gridRdd[T]())(encoder).where(sqlWhereClause).rdd
      }
    }

    implicit class RddGrid[T: ClassTag](rdd: RDD[T]) {
      def saveToGrid(): Unit = rdd.saveAsObjectFile(new File(classFolder[T](rdd.sparkContext), UUID.randomUUID.toString).getPath)
    }
  }

  object basic extends BasicImplicits

  object all extends BasicImplicits {
    implicit class BuilderGrid(builder: SparkSession.Builder) {
      def insightEdgeConfig(config: InsightEdgeConfig): SparkSession.Builder = builder.config(SpaceNameKey, config.spaceName)
    }

    implicit class DataFrameWriterGrid[T](writer: DataFrameWriter[T]) {
      def grid(collectionName: String): Unit = writer.parquet(folder(SparkSession.active.sparkContext, collectionName).getPath)
    }

    implicit class DataFrameReaderGrid(reader: DataFrameReader) {
      def grid(collectionName: String): DataFrame = reader.parquet(folder(SparkSession.active.sparkContext, collectionName).getPath)
    }
  }
}
