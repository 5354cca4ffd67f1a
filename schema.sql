-- Slot bookings that ChemServer.authenticate checks; load with: mariadb -u root < schema.sql
CREATE DATABASE IF NOT EXISTS virlab;
CREATE TABLE IF NOT EXISTS virlab.slot_booking (
  rno VARCHAR(64) PRIMARY KEY,   -- the key typed in the client
  rollno VARCHAR(64) NOT NULL,   -- the student; names the folder of the session logs
  mid INT NOT NULL,              -- machine id
  slot_date VARCHAR(10) NOT NULL, -- dd/MM/yyyy
  time INT NOT NULL              -- hour of day
);
CREATE USER IF NOT EXISTS 'virlab'@'127.0.0.1' IDENTIFIED BY 'virlab';
GRANT ALL ON virlab.* TO 'virlab'@'127.0.0.1';
