#!/bin/sh
# Lays out testfiles/testdomains/ afresh for a test: the german and kermit domains and the students
# of domains/, anotherdomain from testfiles/, and an all-domains file naming the three.
cd "$(dirname "$0")" || exit 1
rm -rf testdomains
mkdir testdomains
cp -R ../domains/german ../domains/kermit ../domains/students.xml anotherdomain domains.xml testdomains/
